/* The bound service behind IRemoteInterface; its run state lives in the companion. */
package com.mivario.clashx.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import com.mivario.clashx.common.Components
import com.mivario.clashx.core.Core
import com.mivario.clashx.core.InvokeInterface
import com.mivario.clashx.service.models.NotificationParams
import com.mivario.clashx.service.models.VpnOptions
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * All run state lives in the companion, so every bound client and both started services see the
 * same values.
 */
class RemoteService : Service() {

    val stub = object : IRemoteInterface.Stub() {
        // The request may name a spill file, and the answer returns to the client in parts tagged
        // with kind 0.
        override fun invokeAction(data: String?, callback: ICallbackInterface?) {
            Core.invokeAction(readRequest(data), PartSender(callback, 0))
        }

        override fun quickStart(
            initParamsString: String?,
            setupParamsString: String?,
            stateString: String?,
            callback: ICallbackInterface?,
            releaseCallback: IVoidInterface?,
        ) {
            val setup = readRequest(setupParamsString)
            // Yields "" when the setup text is not JSON or lacks the key.
            profileName = runCatching { JSONObject(setup).optString("currentProfileName") }.getOrDefault("")
            Core.quickStart(readRequest(initParamsString), setup, stateString ?: "", PartSender(callback, 1))
            // The release signal is sent only after Core.quickStart has returned.
            releaseCallback?.onRelease()
        }

        override fun updateNotificationParams(params: NotificationParams?) {
            // A null parcel leaves the current params in place.
            if (params != null) State.notificationParamsFlow.value = params
        }

        override fun startService(options: VpnOptions?, runTime: Long, callback: IResultInterface?) {
            // The start time, or 0 when nothing started, is sent to the caller's callback only
            // after the start attempt finishes.
            val reply = ServiceLookupAction(1).invoke(callback?.asBinder()) as IResultInterface?
            val target = if (options?.enable == true) FlVpnService::class.java else CommonService::class.java
            val intent = ServiceLookupAction(0).invoke(target.name) as Intent
            val startedTime = startTarget(this@RemoteService, target, intent, options)
            reply?.onResult(startedTime)
        }

        override fun stopService(callback: IResultInterface?) {
            stopRunning(this@RemoteService)
            // Always answers 0, whether or not anything was running.
            callback?.onResult(0L)
        }

        override fun setEventListener(listener: IEventInterface?) {
            eventListener = listener
        }

        override fun registerStateCallback(callback: IStateCallback?) {
            // Clients are compared by binder, so registering the same client twice keeps one
            // entry; a new one is sent the current state at once.
            if (callback == null || stateCallbacks.any { it.asBinder() == callback.asBinder() }) return
            stateCallbacks.add(callback)
            callback.onStateChanged(stateJson())
        }

        override fun unregisterStateCallback(callback: IStateCallback?) {
            // A null callback matches no entry, so nothing is removed.
            stateCallbacks.removeAll { it.asBinder() == callback?.asBinder() }
        }

        override fun getServiceState(): String = stateJson()

        override fun setState(data: String?) {
            message = data ?: ""
            notifyState()
        }

        override fun updateDns(value: String?) {
            dns = value ?: ""
        }

        override fun getAndroidVpnOptions(): String =
            JSONObject().put("enable", options?.enable ?: false).put("dns", dns).toString()

        override fun getCurrentProfileName(): String = profileName

        override fun getRunTime(): String = if (running != null) startedAt.toString() else ""

        // Asks Core for traffic and blocks up to 1500 ms. Each answer is added to the totals, so
        // answers 100 then 50 for up give totalUp 150; a timeout or error returns "" and adds
        // nothing.
        override fun getTraffic(): String {
            val reader = TrafficReader()
            Core.invokeAction("{\"id\":\"rs_${System.nanoTime()}\",\"method\":\"getTraffic\",\"data\":\"\"}", reader)
            val data = reader.await() ?: return ""
            // The totals are plain fields that startTarget also resets under the same Companion
            // lock.
            synchronized(Companion) {
                totalUp += data.optLong("up")
                totalDown += data.optLong("down")
            }
            return data.toString()
        }

        override fun getTotalTraffic(): String = synchronized(Companion) {
            JSONObject().put("up", totalUp).put("down", totalDown).toString()
        }

        override fun startListener() {
            // Gates whether notifyState also sends state events to the event listener.
            listening = true
        }

        override fun stopListener() {
            listening = false
        }
    }

    override fun onBind(intent: Intent?): IBinder = stub

    /** Sends Core's result to the client in parts, each ack asking for the next. */
    private class PartSender(callback: ICallbackInterface?, kind: Int) : IAckInterface.Stub(), InvokeInterface {
        /**
         * Without a client callback, next() sends nothing.
         */
        private val adapter = callback?.let { ResultCallbackAdapter(it, kind) }
        private var bytes = ByteArray(0)
        private var offset = 0
        private var done = false

        override fun onResult(result: String) {
            // The whole result is encoded once; the first part goes out at once and each later
            // part only after the client acks.
            bytes = result.toByteArray(Charsets.UTF_8)
            next()
        }

        @Synchronized
        fun next() {
            // done stops extra acks from sending past the end; an empty result still goes out as
            // one empty part with more false.
            if (done || adapter == null) return
            val end = minOf(offset + PART_SIZE, bytes.size)
            val part = bytes.copyOfRange(offset, end)
            offset = end
            done = end == bytes.size
            // For 614400 bytes, offset moves 0, 262144, 524288, 614400, and only the third part
            // has more false and no ack object.
            adapter.apply(part, !done, if (done) null else this)
        }

        override fun onAck() = next()
    }

    private class TrafficReader : InvokeInterface {
        private val latch = CountDownLatch(1)
        @Volatile
        private var data: JSONObject? = null

        override fun onResult(result: String) {
            // Keeps the "data" object only when code is 0; anything else, including unparseable
            // text, leaves null.
            data = runCatching { JSONObject(result).takeIf { it.optInt("code") == 0 }?.getJSONObject("data") }.getOrNull()
            latch.countDown()
        }

        /**
         * After 1500 ms the wait gives up and returns null, even if the answer arrives later.
         */
        fun await(): JSONObject? = if (latch.await(1500, TimeUnit.MILLISECONDS)) data else null
    }

    companion object {
        /**
         * 262144 bytes per part.
         */
        const val PART_SIZE = 256 * 1024

        /**
         * Non-null means a start succeeded and no stop has been recorded since.
         */
        @Volatile
        private var running: Class<out Service>? = null
        @Volatile
        private var startedAt = 0L
        @Volatile
        private var options: VpnOptions? = null
        @Volatile
        private var message = ""
        /**
         * Incremented by every notifyState, so clients can tell newer states from older ones.
         */
        @Volatile
        private var seq = 0L
        @Volatile
        private var profileName = ""
        @Volatile
        private var dns = ""
        @Volatile
        private var listening = false
        @Volatile
        private var eventListener: IEventInterface? = null
        /**
         * Not volatile; reads and writes take the Companion lock.
         */
        private var totalUp = 0L
        private var totalDown = 0L
        /**
         * Copy-on-write lets notifyState remove a failing callback while iterating.
         */
        private val stateCallbacks = CopyOnWriteArrayList<IStateCallback>()

        /**
         * Addresses the service by package and class name rather than by class reference.
         */
        @JvmStatic
        fun serviceIntent(className: String): Any = Intent().setClassName(Components.PACKAGE_NAME, className)

        @JvmStatic
        fun resultCallback(binder: IBinder?): Any? = IResultInterface.Stub.asInterface(binder)

        /** Hands one part of an invokeAction or quickStart result to the client. */
        @JvmStatic
        fun deliverResult(callback: ICallbackInterface, data: ByteArray?, more: Boolean, ack: IAckInterface?): Any {
            callback.onResult(data, more, ack)
            return Unit
        }

        /**
         * Text that parses as JSON with "spill" true is replaced by the contents of its "file"
         * path, for example {"spill":true,"file":"/data/r.json"}; anything else, null included as
         * "", is returned as is.
         */
        private fun readRequest(data: String?): String {
            val text = data ?: ""
            val spill = runCatching { JSONObject(text) }.getOrNull()
            if (spill == null || !spill.optBoolean("spill")) return text
            return File(spill.getString("file")).readText(Charsets.UTF_8)
        }

        @Synchronized
        private fun startTarget(context: Context, target: Class<out Service>, intent: Intent, vpnOptions: VpnOptions?): Long {
            if (running == target) return startedAt
            if (running != null) stopRunning(context)
            if (target == FlVpnService::class.java && VpnService.prepare(context) != null) return 0L
            // A null ComponentName or a thrown exception both count as not started.
            val started = runCatching { context.startForegroundService(intent) }.getOrNull() != null
            if (!started) return 0L
            running = target
            startedAt = System.currentTimeMillis()
            options = vpnOptions
            totalUp = 0L
            totalDown = 0L
            notifyState()
            return startedAt
        }

        @Synchronized
        private fun stopRunning(context: Context) {
            // Nothing is running, so there is nothing to stop or report.
            val target = running ?: return
            context.stopService(Intent(context, target))
            markStopped()
        }

        @Synchronized
        fun serviceStopped(service: Service) {
            // When switching from CommonService to FlVpnService, stopRunning has already marked
            // the stop, so CommonService's later onDestroy finds FlVpnService running and changes
            // nothing.
            if (running == service.javaClass) markStopped()
        }

        /**
         * Both callers hold the Companion lock.
         */
        private fun markStopped() {
            running = null
            startedAt = 0L
            notifyState()
        }

        /**
         * For example {"state":"running","startedAt":1700,"message":"","seq":3}.
         */
        private fun stateJson(): String = JSONObject()
            .put("state", if (running != null) "running" else "stopped")
            .put("startedAt", startedAt)
            .put("message", message)
            .put("seq", seq)
            .toString()

        private fun notifyState() {
            seq++
            val state = stateJson()
            // A callback whose call throws is dropped, so a dead client stops being notified.
            stateCallbacks.forEach { callback ->
                runCatching { callback.onStateChanged(state) }.onFailure { stateCallbacks.remove(callback) }
            }
            val listener = eventListener
            // Sent only while listening, wrapped as {"type":"state","data":{...}}, and delivery
            // errors are ignored.
            if (listening && listener != null) {
                val event = JSONObject().put("type", "state").put("data", JSONObject(state)).toString()
                runCatching { listener.onEvent("state", event.toByteArray(Charsets.UTF_8), false, null) }
            }
        }
    }
}
