/*
 * Serves the login API by forwarding each call to shared login objects. Scope login and auth go to
 * LoginManager, the phone-login hooks read and write static fields on PhoneLoginHandler, and the
 * authorization header is built from the stored account's token. The public scope methods wrap a
 * String callback in an adapter and pass it to the matching internal method, which takes the typed
 * account or token callback. Handler-based calls do nothing when no result callback is set.
 */
package com.taptap.sdk.login.internal.service

import android.app.Activity
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.login.internal.AccountManager
import com.taptap.sdk.login.internal.LoginManager
import com.taptap.sdk.login.internal.handlers.phone.PhoneLoginHandler
import com.taptap.sdk.login.internal.util.CodeUtil
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import org.json.JSONException

class LoginServiceImpl : LoginService {
    /**
     * Yields null unless an account is stored and both url and method are non-empty; otherwise the
     * header is derived from that account's token kid and macKey.
     */
    override fun obtainAuthorization(url: String, method: String): String? {
        val account = AccountManager.getAccount()
        if (account != null && url.isNotEmpty() && method.isNotEmpty()) {
            return CodeUtil.getAuthorization(url, method, account.accessToken.kid, account.accessToken.macKey)
        }
        return null
    }

    @Throws(JSONException::class)
    override fun loginWithScope(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<String>
    ) {
        // The adapter lets the String callback receive the TapTapAccount result that
        // loginWithScopeInternal delivers.
        val loginCallback = LoginWithScopeCallback(callback)
        loginWithScopeInternal(activity, scopes, isPreApproved, loginCallback)
    }

    @Throws(JSONException::class)
    override fun loginWithScopeInternal(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<TapTapAccount>
    ) {
        LoginManager.loginWithScope(activity, scopes, isPreApproved, callback)
    }

    @Throws(JSONException::class)
    override fun authWithScope(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<String>
    ) {
        // Same wrapping as loginWithScope, but for an AccessToken result.
        val authCallback = AuthWithScopeCallback(callback)
        authWithScopeInternal(activity, scopes, isPreApproved, authCallback)
    }

    @Throws(JSONException::class)
    override fun authWithScopeInternal(
        activity: Activity,
        scopes: Array<String>,
        isPreApproved: Boolean,
        callback: TapTapCallback<AccessToken>
    ) {
        LoginManager.authWithScope(activity, scopes, isPreApproved, callback)
    }

    override fun getCurrentTapAccount(): TapTapAccount? = LoginManager.getCurrentTapAccount()

    override fun registerClientLoginCallback(callback: (Array<String>) -> Unit) {
        // Only one callback is held, so a later registration replaces the earlier one.
        PhoneLoginHandler.phoneLoginCallback = callback
    }

    override fun removeClientLoginCallback() {
        PhoneLoginHandler.phoneLoginCallback = null
    }

    override fun continueWebLogin(token: String?, preferredLoginType: String?, scopes: Array<String>?) {
        // Because of the safe call, the request is dropped silently when no result callback is
        // set.
        PhoneLoginHandler.resultCallback?.continueWebLogin(token, preferredLoginType, scopes)
    }

    override fun getAccount(): String? {
        // Returns null both when no account is signed in and when encoding fails; the failure is
        // only logged.
        return TapTapLogin.getCurrentTapAccount()?.let {
            try {
                val format: StringFormat = TapJson.json
                // Encodes with the nullable TapTapAccount serializer from the format's module, so
                // the JSON follows TapJson's settings.
                format.encodeToString(format.serializersModule.serializer<TapTapAccount?>(), it)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }

        }
    }

    override fun cancelLogin() {
        PhoneLoginHandler.resultCallback?.cancelLogin()
    }

    override fun logout() {
        LoginManager.logout()
    }
}
