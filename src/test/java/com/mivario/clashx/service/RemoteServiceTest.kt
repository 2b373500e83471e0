/*
 * Drives RemoteService through its AIDL binder in-process. Robolectric builds the service, and
 * Stub.asInterface wraps its onBind result, so each call runs synchronously on the test thread.
 * Collector joins chunked byte replies and acknowledges every non-final chunk, while LastResult
 * keeps the last long answered. Each test stops the service afterwards with a null callback.
 */
package com.mivario.clashx.service

import com.mivario.clashx.service.models.VpnOptions
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class RemoteServiceTest {
    private val remote = IRemoteInterface.Stub.asInterface(Robolectric.setupService(RemoteService::class.java).onBind(null))

    private class Collector : ICallbackInterface.Stub() {
        val parts = mutableListOf<ByteArray>()
        var done = false

        // Non-final chunks (more true) are acknowledged through the given callback. The final
        // chunk marks the reply as done.
        override fun onResult(data: ByteArray, more: Boolean, callback: IAckInterface?) {
            parts.add(data)
            if (more) callback!!.onAck() else done = true
        }

        // Each chunk is decoded with the default charset and the pieces are concatenated.
        fun text() = parts.joinToString("") { String(it) }
    }

    private class LastResult : IResultInterface.Stub() {
        var value = -1L
        override fun onResult(result: Long) { value = result }
    }

    @After
    fun stop() = remote.stopService(null)

    @Test
    fun invokeActionAnswersInPartsAndQuickStartReleases() {
        // A 600,000-character method name makes the error reply large enough to arrive in more
        // than one chunk. The reply quotes the method back in full.
        val method = "x".repeat(600_000)
        val large = Collector().also { remote.invokeAction("""{"id":"l","method":"$method"}""", it) }
        assertTrue(large.done && large.parts.size > 1)
        assertEquals("unsupported method: $method", JSONObject(large.text()).getString("data"))
        var released = false
        val release = object : IVoidInterface.Stub() { override fun onRelease() { released = true } }
        // quickStart with empty JSON objects completes its reply and also calls the release
        // callback.
        val ok = Collector().also { remote.quickStart("{}", "{}", "{}", it, release) }
        assertTrue(ok.done && released)
    }

    @Test
    fun startServiceAnswersRunTimeAndStopServiceZero() {
        // A null prepare result makes the shadow report VPN consent as held. startService with
        // enable true then starts FlVpnService.
        ShadowVpnService.setPrepareResult(null)
        val started = LastResult().also { remote.startService(VpnOptions(true), 0, it) }
        assertTrue(started.value > 0)
        assertEquals(FlVpnService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        assertEquals(started.value.toString(), remote.runTime)
        // Starting again while running answers the same run time, not a new one.
        assertEquals(started.value, LastResult().also { remote.startService(VpnOptions(true), 0, it) }.value)

        // Stopping answers 0, and runTime becomes empty text.
        val stopped = LastResult().also { remote.stopService(it) }
        assertEquals(0L, stopped.value)
        assertEquals("", remote.runTime)
    }

    @Test
    fun eventListenerGetsStateEventsOnlyWhileListening() {
        val events = mutableListOf<String>()
        remote.setEventListener(object : IEventInterface.Stub() {
            override fun onEvent(eventName: String, data: ByteArray, cancelable: Boolean, callback: IAckInterface?) {
                events.add(eventName + " " + String(data))
            }
        })
        // Only the setState between startListener and stopListener yields an event. That event is
        // named state and carries the text "loud".
        remote.setState("quiet")
        remote.startListener()
        remote.setState("loud")
        remote.stopListener()
        remote.setState("quiet again")
        assertEquals(1, events.size)
        assertTrue(events[0].startsWith("state ") && events[0].contains("loud"))
        remote.setEventListener(null)
    }

    @Test
    fun stateCallbackIsToldEachChangeUntilUnregistered() {
        val states = mutableListOf<String>()
        val callback = object : IStateCallback.Stub() { override fun onStateChanged(state: String) { states.add(state) } }
        remote.registerStateCallback(callback)
        // Registering delivers the current service state at once.
        assertEquals(remote.serviceState, states.last())
        remote.startService(VpnOptions(false), 0, null)
        val running = JSONObject(states.last())
        assertEquals("running", running.getString("state"))
        remote.setState("note")
        // Each change raises seq by one, so the state after setState has seq one higher than the
        // running state.
        assertEquals(running.getLong("seq") + 1, JSONObject(states.last()).getLong("seq"))
        remote.unregisterStateCallback(callback)
        // Once unregistered, the callback hears nothing from the stop.
        val count = states.size
        remote.stopService(null)
        assertEquals(count, states.size)
    }
}
