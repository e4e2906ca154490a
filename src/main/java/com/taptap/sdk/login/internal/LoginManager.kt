/*
 * Runs login and auth as one token exchange. webLogin parks a ResultCallback in PhoneLoginHandler,
 * then either hands the asked scopes to a client-registered start or continues at once. Continuing
 * posts to /oauth/token on a new thread. Login wraps the decoded token in a saved TapTapAccount,
 * while auth returns it as is. The slot holds one login, so a new one replaces a waiting one.
 */
package com.taptap.sdk.login.internal

import android.app.Activity
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.kit.internal.TapHttp
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.internal.handlers.phone.PhoneLoginHandler
import org.json.JSONObject
import kotlin.concurrent.thread

object LoginManager {
    fun loginWithScope(activity: Activity, scopes: Array<String>, isPreApproved: Boolean, callback: TapTapCallback<TapTapAccount>) =
        webLogin(scopes, isPreApproved, callback) { TapTapAccount(it).also(AccountManager::setAccount) }

    fun authWithScope(activity: Activity, scopes: Array<String>, isPreApproved: Boolean, callback: TapTapCallback<AccessToken>) =
        webLogin(scopes, isPreApproved, callback) { it }

    fun getCurrentTapAccount() = AccountManager.getAccount()

    fun logout() = AccountManager.setAccount(null)

    private fun <T> webLogin(asked: Array<String>, isPreApproved: Boolean, callback: TapTapCallback<T>, result: (AccessToken) -> T) {
        // Without init this fails at once on the caller's thread and installs nothing.
        val region = TapTapSdk.region ?: return callback.onFail(IllegalStateException("TapTapSdk is not initialized"))
        val pending = object : PhoneLoginHandler.ResultCallback {
            override fun continueWebLogin(token: String?, preferredLoginType: String?, scopes: Array<String>?) {
                PhoneLoginHandler.resultCallback = null
                // Client scopes replace the asked ones and are joined by spaces: asked [a] and
                // continued with [b] sends b.
                val body = JSONObject().put("client_id", region.clientId).put("scope", (scopes ?: asked).joinToString(" "))
                    .put("pre_approved", isPreApproved).put("token", token).put("login_type", preferredLoginType)
                thread {
                    // Any HTTP, status or decode error goes to onFail, and result runs only on a
                    // decoded token, so no account is saved on failure.
                    runCatching { result(TapJson.json.decodeFromString(TapHttp.post("/oauth/token", body).toString())) }
                        .fold(callback::onSuccess, callback::onFail)
                }
            }

            override fun cancelLogin() {
                PhoneLoginHandler.resultCallback = null
                callback.onCancel()
            }
        }
        PhoneLoginHandler.resultCallback = pending
        // With no client start, this continues at once with a null token and login type, so the
        // asked scopes are sent.
        PhoneLoginHandler.phoneLoginCallback?.invoke(asked) ?: pending.continueWebLogin(null, null, null)
    }
}
