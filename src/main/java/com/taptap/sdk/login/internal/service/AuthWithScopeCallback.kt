/*
 * Adapts an AccessToken callback to a String one: success encodes the token as JSON with kid,
 * macKey and scope, while failure and cancel pass straight through.
 */
package com.taptap.sdk.login.internal.service

import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken

class AuthWithScopeCallback(private val callback: TapTapCallback<String>) : TapTapCallback<AccessToken> {
    override fun onSuccess(result: AccessToken) = callback.onSuccess(TapJson.json.encodeToString(result))
    override fun onFail(exception: Throwable) = callback.onFail(exception)
    override fun onCancel() = callback.onCancel()
}
