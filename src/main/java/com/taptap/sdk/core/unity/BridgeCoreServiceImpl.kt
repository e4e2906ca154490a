/*
 * Forwards calls that arrive as nullable strings and JSON text to the SDK's init, event,
 * user-agent and localization entry points. Each method checks its arguments first, logs and
 * returns early when a required value is null or blank, and otherwise calls the matching static
 * SDK method. Property arguments go through safeToJson, which turns malformed JSON into null
 * instead of throwing. The class keeps no state of its own, so calls can come in any order, apart
 * from the order the SDK itself needs.
 */
package com.taptap.sdk.core.unity

import android.app.Activity
import com.taptap.sdk.core.TapTapEvent
import com.taptap.sdk.core.TapTapPurchasedEvent
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.unity.config.CoreInitConfig
import com.taptap.sdk.initializer.api.model.Language
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil
import kotlinx.serialization.decodeFromString
import org.json.JSONException
import org.json.JSONObject

class BridgeCoreServiceImpl : BridgeCoreService {

    companion object {
        const val TAG = "BridgeCoreServiceImpl"
    }

    override fun init(
        activity: Activity,
        coreOption: String?,
        otherOptions: Array<String>?
    ) {
        // A destroyed or finishing activity makes init log and return without throwing, so the
        // caller gets no signal that the SDK was not started.
        if (activity.isDestroyed || activity.isFinishing) {
            TapLogger.loge(TAG, "init activity is destroyed or finishing")
            return
        }

        // A null or blank option string is rejected before decoding, so the decoder never sees it.
        if (coreOption.isNullOrBlank()) {
            TapLogger.loge(TAG, "init coreOption is null or blank")
            return
        }

        // Decode failures are logged under the TapJson tag and yield null
        val config: CoreInitConfig? = if (coreOption.isEmpty()) {
            null
        } else {
            try {
                TapJson.json.decodeFromString<CoreInitConfig>(coreOption)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", throwable = e)
                null
            }
        }
        if (config == null) {
            TapLogger.loge(TAG, "init config is null")
            return
        }

        // The region comes from the decoded config, and a null otherOptions becomes an empty
        // array, so TapTapSdk.init always gets a non-null array.
        val region = config.convertToTapTapRegion()

        TapTapSdk.init(activity, region, otherOptions ?: emptyArray())
    }

    override fun setPlatformAndVersion(platform: String?, version: String?) {
        TapLogger.logi(TAG, "setPlatformAndVersion: $platform, $version")
        // Both values must be non-blank; if either is missing, the user agent is left unchanged.
        if (platform.isNullOrBlank() || version.isNullOrBlank()) {
            TapLogger.logw(TAG, "setPlatformAndVersion arg error , K: $platform, V: $version")
            return
        }
        PlatformXUA.addUA(platform, version)
    }

    override fun setSDKArtifact(value: String?) {
        TapLogger.logi(TAG, "setSDKArtifact: $value")
        if (value.isNullOrBlank()) {
            TapLogger.logw(TAG, "setSDKArtifact value is null or blank , Value: $value")
            return
        }
        PlatformXUA.setSDKArtifact(value)
    }

    override fun updateLanguage(language: Int) {
        TapLogger.logi(TAG, "updateLanguage: $language")
        // The integer code goes through Language.from, and only that result's language property
        // reaches the localize utility.
        TapLocalizeUtil.setPreferredLanguage(Language.from(language).language)
    }

    override fun setUserID(userId: String?, properties: String?) {
        if (userId.isNullOrBlank()) {
            TapLogger.loge(TAG, "setUserID userId is null or blank")
            return
        }

        // Malformed properties turn into null here, but setUserId is still called, so the user id
        // is set without properties rather than being skipped.
        val propertiesObj = properties?.let { safeToJson(it) }

        TapLogger.logi(TAG, "setUserID: properties: $propertiesObj")

        TapTapEvent.setUserId(userId, propertiesObj)
    }

    override fun clearUser() {
        TapLogger.logi(TAG, "clearUser")
        TapTapEvent.clearUser()
    }

    override fun getDeviceId(): String {
        TapLogger.logi(TAG, "getDeviceId")
        // A null device id becomes an empty string, so callers always get a non-null value.
        return TapTapEvent.getDeviceId() ?: ""
    }

    override fun logEvent(name: String?, properties: String?) {
        TapLogger.logi(TAG, "logEvent: name: $name, properties: $properties")

        // The call is skipped only when both arguments are blank. For example, name null with
        // properties "{}" still logs an event named "" because of orEmpty.
        if (name.isNullOrBlank() && properties.isNullOrBlank()) {
            TapLogger.loge(TAG, "logEvent: empty arg return")
            return
        }

        val propertiesObj = properties?.let { safeToJson(it) }

        TapTapEvent.logEvent(name.orEmpty(), propertiesObj)
    }

    override fun deviceInitialize(properties: String?) {
        TapLogger.logi(
            TAG,
            "deviceInitialize: properties: $properties"
        )

        // Null or malformed properties skip the SDK call entirely; the device and user property
        // methods below follow the same rule, unlike setUserID and logEvent, which still go ahead
        // with null properties.
        properties?.let { safeToJson(it) }?.let {
            TapTapEvent.deviceInitialize(it)
        }
    }

    override fun deviceUpdate(properties: String?) {
        TapLogger.logi(TAG, "deviceUpdate: properties: $properties")

        properties?.let { safeToJson(it) }?.let {
            TapTapEvent.deviceUpdate(it)
        }

    }

    override fun deviceAdd(properties: String?) {
        TapLogger.logi(TAG, "deviceAdd: properties: $properties")

        properties?.let { safeToJson(it) }?.let {
            TapTapEvent.deviceAdd(it)
        }
    }

    override fun userInitialize(properties: String?) {
        TapLogger.logi(TAG, "userInitialize: properties: $properties")

        properties?.let { safeToJson(it) }?.let {
            TapTapEvent.userInitialize(it)
        }

    }

    override fun userAdd(properties: String?) {
        TapLogger.logi(TAG, "userAdd: properties: $properties")

        properties?.let { safeToJson(it) }?.let {
            TapTapEvent.userAdd(it)
        }
    }

    override fun userUpdate(properties: String?) {
        TapLogger.logi(TAG, "userUpdate: properties: $properties")

        properties?.let { safeToJson(it) }?.let {
            TapTapEvent.userUpdate(it)
        }
    }

    override fun addCommonProperty(key: String?, value: String?) {
        TapLogger.logi(TAG, "addCommonProperty: key: $key, value: $value")
        // Both key and value must be non-blank; a blank value is rejected rather than stored.
        if (key.isNullOrBlank() || value.isNullOrBlank()) {
            TapLogger.loge(TAG, "addCommonProperty: empty arg return")
            return
        }

        TapTapEvent.addCommon(key, value)
    }

    override fun addCommonProperties(properties: String?) {
        TapLogger.logi(TAG, "addCommonProperties: properties: $properties")

        // No guard here: null or malformed properties reach addCommon as null.
        val propertiesObj = properties?.let { safeToJson(it) }

        TapTapEvent.addCommon(propertiesObj)
    }

    override fun clearCommonProperty(key: String?) {
        TapLogger.logi(TAG, "clearCommonProperty key = $key")
        // Only null is rejected, so an empty or blank key is still passed on, unlike
        // addCommonProperty.
        if (key == null) {
            TapLogger.loge(TAG, "clearCommonProperty key is null")
            return
        }

        TapTapEvent.clearCommonProperties(key)
    }

    override fun clearCommonProperties(keys: Array<out String>?) {
        TapLogger.logi(TAG, "clearCommonProperty keys = $keys")
        if (keys == null) {
            TapLogger.loge(TAG, "clearCommonProperty keys is null")
            return
        }

        // Null entries are dropped before spreading. For example, ["a", null, "b"] clears only "a"
        // and "b", and an empty array spreads zero keys.
        val safeKey = keys.filterNotNull().toTypedArray()
        TapTapEvent.clearCommonProperties(*safeKey)
    }

    override fun clearAllCommonProperties() {
        TapLogger.logi(TAG, "clearAllCommonProperties")

        TapTapEvent.clearAllCommonProperties()
    }

    override fun logPurchasedEvent(
        orderID: String?,
        productName: String?,
        amount: Long,
        currencyType: String?,
        paymentMethod: String?,
        properties: String?
    ) {

        TapLogger.logi(
            TAG,
            "logPurchasedEvent: " +
                    "orderID: $orderID, " +
                    "productName: $productName, " +
                    "amount: $amount, " +
                    "currencyType: $currencyType, " +
                    "paymentMethod: $paymentMethod, " +
                    "properties: $properties"
        )


        // The purchase fields are passed through without blank checks; only properties is parsed,
        // becoming null when it is not a valid JSON object.
        val purchasedEvent = TapTapPurchasedEvent(
            orderID,
            productName,
            amount,
            currencyType,
            paymentMethod,
            properties?.let { safeToJson(it) }
        )

        TapTapEvent.logPurchasedEvent(purchasedEvent)
    }

    /**
     * Only JSONException is caught, which JSONObject throws for text that is not an object. For
     * example, "[1]" or "abc" returns null after logging.
     */
    private fun safeToJson(json: String): JSONObject? {
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            TapLogger.loge(TAG, "safeToJson error = $e")
            null
        }
    }
}
