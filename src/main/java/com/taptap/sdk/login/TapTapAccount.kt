/*
 * The saved login: loginWithScope wraps its token here and stores it.
 */
package com.taptap.sdk.login

import kotlinx.serialization.Serializable

@Serializable
class TapTapAccount(val accessToken: AccessToken)
