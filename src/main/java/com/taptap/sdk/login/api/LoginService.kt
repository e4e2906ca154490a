/*
 * Declares the login calls that a game engine makes over the bridge. The plain variants answer
 * with JSON text through a String callback. The Internal variants answer with AccessToken or
 * TapTapAccount objects.
 */
package com.taptap.sdk.login.api

import android.app.Activity
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount

interface LoginService {
    /**
     * BridgeTest expects null when there is no account or when the url or method is blank.
     */
    fun obtainAuthorization(url: String, method: String): String?
    fun loginWithScope(activity: Activity, scopes: Array<String>, isPreApproved: Boolean, callback: TapTapCallback<String>)
    fun loginWithScopeInternal(activity: Activity, scopes: Array<String>, isPreApproved: Boolean, callback: TapTapCallback<TapTapAccount>)
    fun authWithScope(activity: Activity, scopes: Array<String>, isPreApproved: Boolean, callback: TapTapCallback<String>)
    fun authWithScopeInternal(activity: Activity, scopes: Array<String>, isPreApproved: Boolean, callback: TapTapCallback<AccessToken>)
    fun getCurrentTapAccount(): TapTapAccount?
    fun registerClientLoginCallback(callback: (Array<String>) -> Unit)
    fun removeClientLoginCallback()
    /**
     * Resumes a login held by the registered client start; scopes given here replace the asked
     * ones.
     */
    fun continueWebLogin(token: String?, preferredLoginType: String?, scopes: Array<String>?)
    fun getAccount(): String?
    fun cancelLogin()
    fun logout()
}
