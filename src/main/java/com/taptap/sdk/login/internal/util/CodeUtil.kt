/*
 * Builds a MAC Authorization header. The timestamp in seconds, a random nonce, the upper-cased
 * method, the path with query, the host and the port are joined by newlines. That text is signed
 * with HMAC-SHA1 under macKey and Base64-encoded.
 */
package com.taptap.sdk.login.internal.util

import java.net.URL
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object CodeUtil {
    /** The header of the OAuth 2.0 MAC token draft for one request. */
    fun getAuthorization(url: String, method: String, kid: String, macKey: String): String {
        val target = URL(url)
        val ts = System.currentTimeMillis() / 1000
        val nonce = UUID.randomUUID()
        // A URL without a port signs its scheme's default, so an https URL signs 443.
        val port = if (target.port != -1) target.port else target.defaultPort
        val text = "$ts\n$nonce\n${method.uppercase()}\n${target.file}\n${target.host}\n$port\n\n"
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(macKey.toByteArray(), "HmacSHA1")) }
        return "MAC id=\"$kid\",ts=\"$ts\",nonce=\"$nonce\",mac=\"${Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))}\""
    }
}
