/*
 * Builds the X-UA header from the stored platform=version pairs and SDK_ARTIFACT, in
 * first-insertion order, then LANG read fresh on each call, joined by &. For example:
 * Unity=2022.3&SDK_ARTIFACT=Unity&LANG=ja_JP.
 */
package com.taptap.sdk.kit.internal.utils

import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil

object PlatformXUA {
    private val parts = LinkedHashMap<String, String>()

    fun addUA(platform: String, version: String) = parts.put(platform, version)

    fun setSDKArtifact(value: String) = parts.put("SDK_ARTIFACT", value)

    fun getXUA() = (parts + ("LANG" to TapLocalizeUtil.getLanguage())).entries.joinToString("&") { "${it.key}=${it.value}" }
}
