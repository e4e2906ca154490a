/*
 * Decoded init options that become the TapTapRegion the SDK uses.
 */
package com.taptap.sdk.core.unity.config

import com.taptap.sdk.core.TapTapRegion
import kotlinx.serialization.Serializable

@Serializable
class CoreInitConfig(val clientId: String, val server: String) {
    fun convertToTapTapRegion() = TapTapRegion(clientId, server)
}
