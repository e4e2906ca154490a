/*
 * Turns analytics calls into JSON events posted to the server's /event path. Every public call
 * ends in send, which builds the envelope on the calling thread and then queues the post on one
 * worker thread. The envelope holds the region's client id, a device id kept in shared
 * preferences, the current user id and the properties. Tracked events also carry the common
 * properties, which this object keeps until they are cleared.
 */
package com.taptap.sdk.core

import com.taptap.sdk.kit.internal.TapHttp
import com.taptap.sdk.kit.internal.TapLogger
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.Executors

object TapTapEvent {
    private const val TAG = "TapTapEvent"
    /**
     * A single thread keeps posts in call order, and a failed post is only logged.
     */
    private val sender = Executors.newSingleThreadExecutor()
    private var common = JSONObject()
    private var userId: String? = null

    /**
     * Call properties are put after the common ones, so they win: common d=4 with call d=5 sends
     * d=5.
     */
    fun logEvent(name: String, properties: JSONObject?) =
        send("track", name, JSONObject().putAll(common).putAll(properties))

    fun deviceInitialize(properties: JSONObject) = send("initialize", "device", properties)
    fun deviceUpdate(properties: JSONObject) = send("update", "device", properties)
    fun deviceAdd(properties: JSONObject) = send("add", "device", properties)
    fun userInitialize(properties: JSONObject) = send("initialize", "user", properties)
    fun userUpdate(properties: JSONObject) = send("update", "user", properties)
    fun userAdd(properties: JSONObject) = send("add", "user", properties)

    fun setUserId(userId: String, properties: JSONObject?) {
        this.userId = userId
        logEvent("user_login", properties)
    }

    fun clearUser() { userId = null }

    fun getDeviceId(): String? {
        // Gives null before init supplies a context; otherwise the first call saves a random UUID
        // and later calls return it.
        val preferences = TapTapSdk.context?.getSharedPreferences(TAG, 0) ?: return null
        return preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }

    fun addCommon(key: String, value: String) = common.put(key, value)
    fun addCommon(properties: JSONObject?) = common.putAll(properties)
    fun clearCommonProperties(vararg keys: String) = keys.forEach { common.remove(it) }

    fun clearAllCommonProperties() { common = JSONObject() }

    fun logPurchasedEvent(event: TapTapPurchasedEvent) = logEvent(
        "charge", JSONObject().putAll(event.properties).put("order_id", event.orderId)
            .put("product_name", event.productName).put("amount", event.amount)
            .put("currency_type", event.currencyType).put("payment_method", event.paymentMethod)
    )

    private fun JSONObject.putAll(other: JSONObject?) = apply { other?.keys()?.forEach { put(it, other.get(it)) } }

    private fun send(type: String, name: String, properties: JSONObject) {
        // Values are read now, not on the worker, so user_login keeps u1 even if clearUser runs
        // before the post.
        val event = JSONObject().put("type", type).put("name", name).put("client_id", TapTapSdk.region?.clientId)
            .put("device_id", getDeviceId()).put("user_id", userId).put("properties", properties)
        sender.execute { runCatching { TapHttp.post("/event", event) }.onFailure { TapLogger.loge(TAG, "send $name failed", it) } }
    }
}
