/*
 * Adapts a TapTapAccount callback to a String one: success sends the account as JSON with the
 * token nested under accessToken, while failure and cancel pass straight through.
 */
package com.taptap.sdk.login.internal.service

import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.TapTapAccount

class LoginWithScopeCallback(private val callback: TapTapCallback<String>) : TapTapCallback<TapTapAccount> {
    override fun onSuccess(result: TapTapAccount) = callback.onSuccess(TapJson.json.encodeToString(result))
    override fun onFail(exception: Throwable) = callback.onFail(exception)
    override fun onCancel() = callback.onCancel()
}
