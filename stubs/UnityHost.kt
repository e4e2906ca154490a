// Stand-in for the Unity engine and the program's start: a game's bridge calls against StubServer, under Robolectric.
package stubs

import android.app.Activity
import com.taptap.sdk.core.unity.BridgeCoreServiceImpl
import com.taptap.sdk.login.internal.service.LoginServiceImpl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class UnityHost {
    @Test
    fun run() {
        val server = StubServer()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val core = BridgeCoreServiceImpl()
        core.init(activity, """{"clientId":"game","server":"${server.url}"}""", null)
        core.setPlatformAndVersion("Unity", "2022.3")
        core.setSDKArtifact("Unity")
        core.updateLanguage(2)
        core.setUserID("player", null)
        core.addCommonProperty("channel", "store")
        core.logEvent("level_start", """{"stage":3}""")
        core.deviceInitialize("""{"model":"phone"}""")
        core.userAdd("""{"coins":10}""")
        core.logPurchasedEvent("order-1", "gems", 100, "USD", "card", null)
        println("device id: ${core.getDeviceId()}")
        repeat(5) { println("server got: ${server.events.poll(9, SECONDS)}") }
        val login = LoginServiceImpl()
        val callback = UnityCallback()
        login.loginWithScope(activity, arrayOf("public_profile"), false, callback)
        println("login: ${callback.next()}\nAuthorization: ${login.obtainAuthorization("${server.url}/me", "GET")}")
    }
}
