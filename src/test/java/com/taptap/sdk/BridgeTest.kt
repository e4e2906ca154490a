/*
 * Drives both bridge services under Robolectric against StubServer and checks what actually
 * crossed HTTP. Event bodies and X-UA come off the server's queue, and login answers come off
 * UnityCallback. Both are read with blocking polls because sending is asynchronous. setUp points
 * the SDK at the server as client c1 before every test.
 */
package com.taptap.sdk

import android.app.Activity
import com.taptap.sdk.core.unity.BridgeCoreServiceImpl
import com.taptap.sdk.login.internal.service.LoginServiceImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import stubs.UnityCallback
import java.net.ServerSocket
import java.util.Base64
import java.util.UUID
import java.util.concurrent.TimeUnit.SECONDS
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    companion object {
        val server = StubServer()
    }

    private val core = BridgeCoreServiceImpl()
    private val login = LoginServiceImpl()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val callback = UnityCallback()

    private fun init(url: String) = core.init(activity, """{"clientId":"c1","server":"$url"}""", null)
    private fun next() = server.events.poll(5, SECONDS)!!
    /**
     * Space-joined values of the named keys in the next body, with missing keys as null: "name
     * properties" gives buy {...}.
     */
    private fun sent(keys: String) = next().second.run { keys.split(" ").joinToString(" ") { "${opt(it)}" } }
    private fun token(account: String?) = JSONObject(account!!).getJSONObject("accessToken")

    private fun logIn(scope: String): String? {
        login.loginWithScope(activity, arrayOf(scope), false, callback)
        return callback.next()
    }

    @Before
    fun setUp() = init(server.url)

    @Test
    fun badOptionsLeaveTheSdkAsItWasAndClientIdentityGoesInXUA() {
        // Blank, malformed and clientId-only options must not replace setUp's region, as client_id
        // c1 shows.
        for (options in listOf(" ", "{", """{"clientId":"c2"}""")) core.init(activity, options, null)
        core.setPlatformAndVersion("Unity", "2022.3")
        // A blank version is expected to add nothing, so Cocos is absent from X-UA.
        core.setPlatformAndVersion("Cocos", " ")
        core.setSDKArtifact("Unity")
        // Index 4 is Language.JA, hence LANG=ja_JP at the end of X-UA.
        core.updateLanguage(4)
        core.logEvent("e", null)
        assertEquals("c1 Unity=2022.3&SDK_ARTIFACT=Unity&LANG=ja_JP", next().run { "${second["client_id"]} $first" })
    }

    @Test
    fun userAndKeptDeviceIdGoOnEvents() {
        core.setUserID("u1", """{"level":3}""")
        // user_login keeps u1 even if clearUser runs before it is posted; the later event has no
        // user_id, so it reads null.
        core.clearUser()
        core.logEvent("e", null)
        val id = UUID.fromString(core.getDeviceId())
        assertEquals(listOf("user_login u1 {\"level\":3} $id", "e null {} $id"), List(2) { sent("name user_id properties device_id") })
    }

    @Test
    fun logEventOverlaysTheCommonPropertiesAndPurchaseIsACharge() {
        core.addCommonProperty("a", "1")
        core.addCommonProperties("""{"b":2,"c":3,"d":4}""")
        // A null name is expected to send nothing, so buy is the first event.
        core.logEvent(null, " ")
        // d=5 overrides common d=4 only here; after the clears, the e event still sends d=4.
        core.logEvent("buy", """{"d":5}""")
        core.clearCommonProperty("a")
        core.clearCommonProperties(arrayOf("b", "c"))
        core.logEvent("e", null)
        core.clearAllCommonProperties()
        // The unparsable "oops" is expected to be dropped, leaving the five charge fields with
        // amount as a number.
        core.logPurchasedEvent("o1", "gems", 100, "USD", "card", "oops")
        val charge = """charge {"order_id":"o1","product_name":"gems","amount":100,"currency_type":"USD","payment_method":"card"}"""
        assertEquals(listOf("""buy {"a":"1","b":2,"c":3,"d":5}""", """e {"d":4}""", charge), List(3) { sent("name properties") })
    }

    @Test
    fun deviceAndUserProperties() {
        for (call in listOf(core::deviceInitialize, core::deviceUpdate, core::deviceAdd, core::userInitialize, core::userUpdate, core::userAdd)) {
            // Array JSON is expected to be refused, so only the {} calls send: six events in call
            // order.
            call("[1]")
            call("{}")
        }
        val expected = listOf("device", "user").flatMap { name -> listOf("initialize", "update", "add").map { "$it $name" } }
        assertEquals(expected, List(6) { sent("type name") })
    }

    @Test
    fun loginSavesTheAccountAndAuthLeavesIt() {
        val account = logIn("a")
        login.authWithScope(activity, arrayOf("b"), true, callback)
        // Auth answers with the bare token, whose scope the stub echoes, and the saved account
        // keeps scope a.
        assertEquals("b", JSONObject(callback.next()!!)["scope"])
        assertEquals("a", token(account)["scope"])
        assertEquals(account, login.getAccount())
        // A port taken from a closed socket likely has no listener, so login must fail through
        // onFail.
        init("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        assertEquals("fail", logIn("a")!!.substringBefore(":"))
    }

    @Test
    fun clientDrivenLoginStart() {
        val asked = mutableListOf<String>()
        login.registerClientLoginCallback { asked += it }
        login.loginWithScope(activity, arrayOf("a"), false, callback)
        // The held login resumes with scopes b instead of the asked a.
        login.continueWebLogin("t", "phone", arrayOf("b"))
        assertEquals("b", token(callback.next())["scope"])
        login.loginWithScope(activity, arrayOf("c"), false, callback)
        login.cancelLogin()
        assertEquals("cancel", callback.next())
        // Without a client start, login runs straight through with d, and only a and c reached the
        // start.
        login.removeClientLoginCallback()
        assertEquals("d", token(logIn("d"))["scope"])
        assertEquals(listOf("a", "c"), asked)
    }

    @Test
    fun signedHeaderFollowsTheMacDraftUntilLogout() {
        val token = token(logIn("a"))
        val header = login.obtainAuthorization("https://a.test/v?x=1", "get")!!
        val (ts, nonce) = Regex("ts=\"(.+?)\",nonce=\"(.+?)\"").find(header)!!.destructured
        val hmac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(token.getString("macKey").toByteArray(), "HmacSHA1")) }
        // Signed text rebuilt by hand: GET upper-cased, the path with query, the host, the https
        // default 443, then a blank line.
        val mac = Base64.getEncoder().encodeToString(hmac.doFinal("$ts\n$nonce\nGET\n/v?x=1\na.test\n443\n\n".toByteArray()))
        assertEquals("MAC id=\"${token["kid"]}\",ts=\"$ts\",nonce=\"$nonce\",mac=\"$mac\"", header)
        assertNull(login.obtainAuthorization("", "GET") ?: login.obtainAuthorization("h", ""))
        login.logout()
        assertNull(login.getAccount() ?: login.obtainAuthorization("h", "GET"))
    }
}
