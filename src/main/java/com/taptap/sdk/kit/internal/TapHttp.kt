/*
 * Posts JSON to the region's server and parses the reply, blocking the caller, so callers run it
 * on worker threads.
 */
package com.taptap.sdk.kit.internal

import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object TapHttp {
    fun post(path: String, body: JSONObject): JSONObject {
        val region = checkNotNull(TapTapSdk.region) { "TapTapSdk is not initialized" }
        val connection = URL(region.server + path).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("X-UA", PlatformXUA.getXUA())
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        // Any status other than 200 throws, and callers log it or pass it to onFail.
        check(connection.responseCode == 200) { "POST $path: HTTP ${connection.responseCode}" }
        return JSONObject(connection.inputStream.reader().use { it.readText() })
    }
}
