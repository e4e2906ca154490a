/*
 * Declares the core analytics calls that a game engine makes across the bridge. JSON objects
 * arrive as strings and every argument may be null. It mirrors TapTapEvent, plus setup of X-UA and
 * language.
 */
package com.taptap.sdk.core.unity

import android.app.Activity

interface BridgeCoreService {
    /**
     * BridgeTest expects a blank, malformed or clientId-only coreOption to leave the earlier setup
     * untouched.
     */
    fun init(activity: Activity, coreOption: String?, otherOptions: Array<String>?)
    fun setPlatformAndVersion(platform: String?, version: String?)
    fun setSDKArtifact(value: String?)
    /**
     * An index into Language: BridgeTest expects 4 to send LANG=ja_JP.
     */
    fun updateLanguage(language: Int)
    fun setUserID(userId: String?, properties: String?)
    fun clearUser()
    fun getDeviceId(): String
    fun logEvent(name: String?, properties: String?)
    fun deviceInitialize(properties: String?)
    fun deviceUpdate(properties: String?)
    fun deviceAdd(properties: String?)
    fun userInitialize(properties: String?)
    fun userAdd(properties: String?)
    fun userUpdate(properties: String?)
    fun addCommonProperty(key: String?, value: String?)
    fun addCommonProperties(properties: String?)
    fun clearCommonProperty(key: String?)
    fun clearCommonProperties(keys: Array<out String>?)
    fun clearAllCommonProperties()
    fun logPurchasedEvent(orderID: String?, productName: String?, amount: Long, currencyType: String?, paymentMethod: String?, properties: String?)
}
