/* The app's view of the bound RemoteService, one member per IRemoteInterface call. */
package app.vpn

import android.os.IBinder
import com.mivario.clashx.common.ServiceDelegate
import com.mivario.clashx.service.IAckInterface
import com.mivario.clashx.service.ICallbackInterface
import com.mivario.clashx.service.IEventInterface
import com.mivario.clashx.service.IRemoteInterface
import com.mivario.clashx.service.IResultInterface
import com.mivario.clashx.service.IStateCallback
import com.mivario.clashx.service.IVoidInterface
import com.mivario.clashx.service.models.NotificationParams
import com.mivario.clashx.service.models.VpnOptions
import kotlinx.coroutines.CompletableDeferred
import java.io.ByteArrayOutputStream

/**
 * ServiceDelegate builds this class by reflection through a constructor taking exactly (IBinder,
 * ServiceDelegate), so that signature must stay.
 */
class ServiceVpnService(binder: IBinder, val delegate: ServiceDelegate<*>) {
    private val remote: IRemoteInterface = IRemoteInterface.Stub.asInterface(binder)
    /**
     * Tracks whether startListener was called from this side; start() checks it.
     */
    @Volatile
    private var listening = false

    /**
     * Receives a result in parts: each part with more set is acked so the sender sends the next,
     * and the last one joins all collected parts and decodes them as UTF-8. For a 614400-byte
     * result cut at 262144 bytes, parts of 262144, 262144 and 90112 bytes arrive, and only the
     * third has more false.
     */
    private class PartCollector(private val parts: MutableList<Any?>, private val onResult: (String) -> Unit) :
        ICallbackInterface.Stub() {
        override fun onResult(data: ByteArray?, more: Boolean, callback: IAckInterface?) {
            // A null part is stored as an empty array, so the ByteArray cast during the join
            // holds.
            parts.add(data ?: ByteArray(0))
            if (more) {
                callback?.onAck()
                return
            }
            val all = ByteArrayOutputStream()
            synchronized(parts) { parts.forEach { all.write(it as ByteArray) } }
            onResult(all.toString(Charsets.UTF_8.name()))
        }
    }

    /**
     * Hands a one-shot IResultInterface to call and suspends until the remote answers. There is no
     * timeout here, and any onResult after the first is ignored by complete.
     */
    private suspend fun awaitResult(call: (IResultInterface) -> Unit): Long {
        val result = CompletableDeferred<Long>()
        call(object : IResultInterface.Stub() {
            override fun onResult(value: Long) {
                result.complete(value)
            }
        })
        return result.await()
    }

    /**
     * The event name is ignored; only the payload, decoded as UTF-8, reaches the mapper, and the
     * ack is sent after the mapper returns.
     */
    private class EventForwarder(private val mapper: (String) -> Any?) : IEventInterface.Stub() {
        override fun onEvent(eventName: String?, data: ByteArray?, cancelable: Boolean, callback: IAckInterface?) {
            mapper(String(data ?: ByteArray(0), Charsets.UTF_8))
            callback?.onAck()
        }
    }

    fun invokeAction(request: String, parts: MutableList<Any?>, onResult: (String) -> Unit) =
        remote.invokeAction(request, PartCollector(parts, onResult))

    /**
     * Only an IVoidInterface passes as releaseCallback; any other object is sent as null.
     */
    fun quickStart(
        initParams: String,
        setupParams: String,
        state: String,
        parts: MutableList<Any?>,
        releaseCallback: Any,
        onResult: (String) -> Unit,
    ) = remote.quickStart(initParams, setupParams, state, PartCollector(parts, onResult), releaseCallback as? IVoidInterface)

    /**
     * Returns the start time in milliseconds from RemoteService, or 0 when nothing was started.
     */
    suspend fun startService(options: VpnOptions, runTime: Long) = awaitResult { remote.startService(options, runTime, it) }

    suspend fun stopService() = awaitResult { remote.stopService(it) }

    fun updateNotificationParams(params: NotificationParams) = remote.updateNotificationParams(params)

    /**
     * Type arguments are erased, so the cast only checks that "onEvent" holds a one-argument
     * function; if it is missing, null is sent and the remote listener is cleared.
     */
    @Suppress("UNCHECKED_CAST")
    fun setEventListener(map: Map<String, Any>) =
        remote.setEventListener((map["onEvent"] as? (String) -> Any?)?.let { EventForwarder(it) })

    fun getServiceState(): String? = remote.serviceState

    fun setState(text: String) = remote.setState(text)

    fun updateDns(text: String) = remote.updateDns(text)

    fun getTraffic(): String? = remote.traffic

    fun getTotalTraffic(): String? = remote.totalTraffic

    fun getCurrentProfileName(): String? = remote.currentProfileName

    fun getAndroidVpnOptions(): String? = remote.androidVpnOptions

    /**
     * Empty when the service is not running, otherwise its start time in milliseconds as text.
     */
    fun getRunTime(): String? = remote.runTime

    /**
     * The flag is set only after the remote call returns, so a throwing call leaves it unchanged.
     */
    fun startListener() {
        remote.startListener()
        listening = true
    }

    fun stopListener() {
        remote.stopListener()
        listening = false
    }

    /**
     * Refuses a second start while listening unless force is set, in which case startListener runs
     * again.
     */
    fun start(force: Boolean) {
        if (listening && !force) throw IllegalStateException("listener already running")
        startListener()
    }

    fun register(callback: IStateCallback) = remote.registerStateCallback(callback)

    fun unregister(callback: IStateCallback) = remote.unregisterStateCallback(callback)
}
