/*
 * Exercises ServiceBridge against a running service under Robolectric. Suspend calls are driven
 * through await, and callback replies are waited on with idleUntil. TestEngine.start supplies the
 * plugin, and TestEngine.rebind swaps in a FakeRemote to stage silent, failing or stateless
 * remotes; tests call rebind with no argument afterwards. The @After stopService makes each test
 * begin with the service stopped.
 */
package app.vpn

import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.service.State
import com.mivario.clashx.service.models.NotificationParams
import com.mivario.clashx.service.models.VpnOptions
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servicePlugin.ValueMapper
import support.FakeRemote
import support.TestEngine
import support.await
import support.idleUntil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class ServiceBridgeTest {
    private val plugin = TestEngine.start()

    @After
    fun stop() {
        await { ServiceBridge.stopService() }
    }

    /**
     * Returns the callback's reply together with the milliseconds from just before the call until
     * the reply arrived. The timeout checks rely on that elapsed time.
     */
    private fun startCall(request: String): Pair<String?, Long> {
        var reply: String? = null
        val begin = System.currentTimeMillis()
        await(20000) { ServiceBridge.startCall(request) { reply = it } }
        idleUntil(20000) { reply != null }
        return reply to System.currentTimeMillis() - begin
    }

    @Test
    fun eachCallReachesTheRunningService() {
        // The run time answered by startService must be positive and must match, as text, what
        // getRunTime reports.
        val runTime = await { ServiceBridge.startService(VpnOptions(false), 0) }
        assertTrue(runTime > 0)
        assertEquals(runTime.toString(), await { ServiceBridge.getRunTime() })
        assertTrue(await { ServiceBridge.setState("hello") }.isSuccess)
        // After setState, the task reads state running and message hello, and its startedAt equals
        // the run time from startService.
        val task = await { ServiceBridge.fetchStartVpnTask() }!!
        assertEquals("running" to "hello", task.state to task.message)
        assertEquals(runTime, task.startedAt)
        await { ServiceBridge.updateDns("1.1.1.1") }
        assertEquals("1.1.1.1", JSONObject(await { ServiceBridge.getAndroidVpnOptions() }).getString("dns"))
        assertTrue(JSONObject(await { ServiceBridge.getTraffic() }).has("up"))
        assertTrue(JSONObject(await { ServiceBridge.getTotalTraffic() }).has("down"))
        await { ServiceBridge.updateNotificationParams(NotificationParams("T", "C")) }
        assertEquals("T", State.notificationParamsFlow.value.title)
        var quick: String? = null
        // The init text is not JSON, yet the call still answers non-empty text. The setup's
        // currentProfileName, "work", is what getCurrentProfileName then reports.
        await { ServiceBridge.startCallTriple("not json", """{"currentProfileName":"work"}""", "{}", "quick") { quick = it } }
        idleUntil { quick != null }
        assertTrue(quick!!.isNotEmpty())
        assertEquals("work", await { ServiceBridge.getCurrentProfileName() })
        assertTrue(await { ServiceBridge.startListener() }.isSuccess && await { ServiceBridge.stopListener() }.isSuccess)
        // Stopping answers 0, and getRunTime then reports empty text.
        assertEquals(0L, await { ServiceBridge.stopService() })
        assertEquals("", await { ServiceBridge.getRunTime() })
    }

    @Test
    fun startCallAnswersResultFailureOrTimeout() {
        val (result, _) = startCall("""{"id":"a","method":"getTraffic"}""")
        assertEquals("a", JSONObject(result!!).getString("id"))
        // A spill request naming a missing file fails fast: it answers "" well within
        // IPC_CALLBACK_TIMEOUT_MS.
        val (failed, fast) = startCall(JSONObject().put("spill", true).put("file", "/missing/p.json").toString())
        assertEquals("", failed)
        assertTrue(fast < Constants.IPC_CALLBACK_TIMEOUT_MS)

        // With this FakeRemote the call gets no answer, so the bridge waits out
        // IPC_CALLBACK_TIMEOUT_MS and then answers "".
        TestEngine.rebind(FakeRemote())
        val (silent, slow) = startCall("""{"id":"b","method":"getTraffic"}""")
        TestEngine.rebind()
        assertEquals("", silent)
        assertTrue(slow >= Constants.IPC_CALLBACK_TIMEOUT_MS)
    }

    @Test
    fun largeRequestsAreSpilledToAFile() {
        // A 500,000-character pad makes the request large enough to be written to files/payloads
        // instead of sent inline. The reply still carries the id "big".
        val request = JSONObject().put("id", "big").put("method", "getTraffic").put("pad", "x".repeat(500_000)).toString()
        val (result, _) = startCall(request)
        assertEquals("big", JSONObject(result!!).getString("id"))
        // single() also asserts that exactly one payload file was written, and its text must equal
        // the request byte for byte.
        val spilled = File(GlobalState.application.filesDir, "payloads").listFiles()!!.single()
        assertEquals(request, spilled.readText())
    }

    @Test
    fun unparsableOrStatelessStatusIsNull() {
        // A null state, unparsable text and a blank state field each yield no task. None of them
        // leads the bridge to register with the remote.
        for (state in listOf(null, "not json", """{"state":" "}""")) {
            val fake = FakeRemote(state)
            TestEngine.rebind(fake)
            assertNull(await { ServiceBridge.fetchStartVpnTask() })
            assertEquals(0, fake.registrations)
        }
        TestEngine.rebind()
    }

    @Test
    fun aFailedFirstStartIsTriedAgain() {
        // Reflection reaches the bridge's private started flag so the test can clear it and make
        // start() run again.
        val started = ServiceBridge::class.java.getDeclaredField("started").apply { isAccessible = true }.get(ServiceBridge) as AtomicBoolean
        val failing = FakeRemote(startError = IllegalStateException("core not loaded"))
        TestEngine.rebind(failing)
        started.set(false)
        ServiceBridge.start()
        // After the failed start, started is false again with one registration made, so the next
        // start() retries against the working remote.
        idleUntil { failing.registrations == 1 && !started.get() }
        val working = FakeRemote()
        TestEngine.rebind(working)
        ServiceBridge.start()
        idleUntil { working.registrations == 1 }
        TestEngine.rebind()
    }

    @Test
    fun resetPendingLeavesANewerListenerInPlace() {
        TestEngine.events.clear()
        val older = Any()
        val newer = Any()
        // Two keys are registered in turn, so newer is the current listener's key.
        await { ServiceBridge.resetPendingAndRun(ValueMapper(plugin, 0), older) }
        await { ServiceBridge.resetPendingAndRun(ValueMapper(plugin, 0), newer) }
        await { ServiceBridge.startListener() }
        // A reset with the older key must not remove the listener: events keep arriving until the
        // reset with newer.
        await { ServiceBridge.resetPending(older) }
        await { ServiceBridge.setState("still heard") }
        idleUntil { TestEngine.events.any { it.contains("still heard") } }
        await { ServiceBridge.resetPending(newer) }
        await { ServiceBridge.setState("unheard") }
        await { ServiceBridge.stopListener() }
        assertTrue(TestEngine.events.none { it.contains("unheard") })
    }
}
