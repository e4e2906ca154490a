/*
 * Token from /oauth/token; CodeUtil signs with macKey and sends kid as the header id.
 */
package com.taptap.sdk.login

import kotlinx.serialization.Serializable

@Serializable
class AccessToken(val kid: String, val macKey: String, val scope: String)
