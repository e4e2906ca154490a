/*
 * Public read of the account saved by login; it is null after logout.
 */
package com.taptap.sdk.login

import com.taptap.sdk.login.internal.LoginManager

object TapTapLogin {
    fun getCurrentTapAccount(): TapTapAccount? = LoginManager.getCurrentTapAccount()
}
