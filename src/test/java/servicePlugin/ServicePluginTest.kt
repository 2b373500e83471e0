/*
 * Robolectric tests that drive ServicePlugin through TestEngine and check its replies, the shared
 * VpnState, the saved_params preferences and the events in TestEngine.events.
 * ShadowVpnService.setPrepareResult plays the VPN consent check: null means granted, and an Intent
 * means consent is still needed. The plugin and VpnState live in JVM-wide objects, so each test
 * starts against a fresh RemoteService, and the After hook stops the service and detaches the
 * activity.
 */
package servicePlugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.vpn.VpnState
import app.vpn.VpnStatus
import com.mivario.clashx.common.GlobalState
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import support.FakeRemote
import support.TestEngine
import support.idleUntil

@RunWith(RobolectricTestRunner::class)
class ServicePluginTest {
    /**
     * JUnit builds one instance per test, so this runs before each test: the first run attaches
     * the plugin, and later runs rebind the bridge to a new RemoteService.
     */
    private val plugin = TestEngine.start()

    @After
    fun stop() {
        TestEngine.call("stopService")
        plugin.onDetachedFromActivity()
    }

    private fun prefs() = GlobalState.application.getSharedPreferences("saved_params", Context.MODE_PRIVATE)

    @Test
    fun vpnStartRepliesRunTimeAndStatus() {
        ShadowVpnService.setPrepareResult(null)
        val started = TestEngine.call("vpnStart", mapOf("enable" to true))
        assertTrue((started.value as Long) > 0)
        assertEquals(VpnStatus.START, VpnState.status.value)

        TestEngine.call("stopService")
        // Preset to true so the check below proves that the refused start writes false.
        prefs().edit().putBoolean("vpn_active", true).commit()
        ShadowVpnService.setPrepareResult(Intent("consent"))
        // No activity is attached in this test, so the strict start with consent pending is
        // expected to be refused with 0.
        val refused = TestEngine.call("vpnStart", mapOf("enable" to true, "strict" to true))
        assertEquals(0L, refused.value)
        assertEquals(VpnStatus.STOP, VpnState.status.value)
        // The default of true makes a missing key fail too, so only a stored false passes.
        assertFalse(prefs().getBoolean("vpn_active", true))
    }

    @Test
    fun strictStartWithoutConsentAsksAgainAndRepliesAfterTheRerun() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = ActivityAware.ActivityPluginBinding(activity)
        plugin.onAttachedToActivity(binding)
        ShadowVpnService.setPrepareResult(Intent("consent"))
        // Uses send, not call, because the reply only comes after the consent result, so waiting
        // here would time out.
        val reply = TestEngine.send("vpnStart", mapOf("enable" to true, "strict" to true))
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals("consent", asked.intent.action)
        assertFalse(reply.done)

        // Consent counts as granted before the result arrives, so the rerun after RESULT_OK can
        // start.
        ShadowVpnService.setPrepareResult(null)
        // True only if a listener that the plugin registered on the binding claims this request
        // code.
        assertTrue(binding.onActivityResult(asked.requestCode, Activity.RESULT_OK, null))
        idleUntil { reply.done }
        assertTrue((reply.value as Long) > 0)
    }

    @Test
    fun parseDelayFallsBackToTheStoredValue() {
        VpnState.runTime = 120L
        assertEquals(120L, TestEngine.call("parseDelay").value)
        val started = TestEngine.call("vpnStart", mapOf("enable" to false)).value as Long
        assertEquals(started, TestEngine.call("parseDelay").value)
    }

    @Test
    fun eventListenerRepliesAndForwardsEventsOrFails() {
        TestEngine.events.clear()
        assertEquals("", TestEngine.call("eventListener").value)
        TestEngine.call("startListener")
        TestEngine.call("setState", mapOf("text" to "ping"))
        idleUntil { TestEngine.events.any { JSONObject(it).getJSONObject("data").optString("message") == "ping" } }
        TestEngine.call("stopListener")

        TestEngine.rebind(FakeRemote())
        val failed = TestEngine.call("eventListener")
        // Rebinds to a real service before asserting, so a failing assertion cannot leave the fake
        // bound for later tests.
        TestEngine.rebind()
        assertEquals("init_event_listener_failed", failed.error)
        assertTrue(TestEngine.call("noSuchMethod").notImplemented)
    }

    @Test
    fun lostServiceSendsACrashEventAndMarksTheVpnStopped() {
        VpnState.status.value = VpnStatus.START
        TestEngine.events.clear()
        TestEngine.disconnect()
        idleUntil { TestEngine.events.isNotEmpty() && VpnState.status.value == VpnStatus.STOP }
        // single fails unless exactly one event was sent since the clear.
        val event = JSONObject(TestEngine.events.single())
        assertEquals("crash" to "service disconnected", event.getString("type") to event.getString("data"))
        // Reconnects a fresh service, since the simulated loss left the bridge disconnected.
        TestEngine.start()
    }
}
