// Stand-in for the callback proxy that a Unity script hands to the bridge: keeps each answer in order.
package stubs

import com.taptap.sdk.kit.internal.callback.TapTapCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

class UnityCallback : TapTapCallback<String> {
    private val answers = LinkedBlockingQueue<String>()

    override fun onSuccess(result: String) = answers.put(result)
    override fun onFail(exception: Throwable) = answers.put("fail: $exception")
    override fun onCancel() = answers.put("cancel")

    fun next(): String? = answers.poll(9, SECONDS)
}
