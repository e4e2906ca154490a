/*
 * Two shared slots: LoginManager sets resultCallback and then calls phoneLoginCallback, and the
 * client resumes or cancels through resultCallback.
 */
package com.taptap.sdk.login.internal.handlers.phone

/** The client's own login start, and the login that waits on it. */
object PhoneLoginHandler {
    var phoneLoginCallback: ((Array<String>) -> Unit)? = null
    var resultCallback: ResultCallback? = null

    interface ResultCallback {
        fun continueWebLogin(token: String?, preferredLoginType: String?, scopes: Array<String>?)
        fun cancelLogin()
    }
}
