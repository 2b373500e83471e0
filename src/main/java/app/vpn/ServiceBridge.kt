/*
 * Forwards app calls to a bound ServiceVpnService through a lazily created ServiceDelegate,
 * wrapping most calls in useService and turning failures into a Result, null, 0L or an empty
 * string. start binds on every call; until one succeeds it also registers a listener and starts the
 * service on the main thread. Large request strings pass through spillLargeText before reaching
 * the service. The startCall variants pair each request with a one-shot callback, guarded by an
 * AtomicBoolean and a timeout job. A mutex and the pending reference order the map-based
 * invocations so that only the current expected value can clear them.
 */
package app.vpn

import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.common.ServiceDelegate
import com.mivario.clashx.service.models.NotificationParams
import com.mivario.clashx.service.models.VpnOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import servicePlugin.ServiceFunctionRef
import servicePlugin.ValueMapper
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Status record parsed from the service's JSON by parseStatus. Absent fields default to an empty
 * string or 0L.
 */
data class StartVpnTask(
    val state: String,
    val startedAt: Long,
    val message: String,
    val seq: Long
)

object ServiceBridge {
    /**
     * Kept as a separate Lazy so the ServiceDelegate is created only on first access through
     * delegate.
     */
    private val delegateLazy = lazy { ServiceDelegate<ServiceVpnService>() }
    private val delegate: ServiceDelegate<ServiceVpnService> by delegateLazy

    /**
     * Holds the current registration so that start can unregister it before registering a new one.
     */
    private var listener: ServiceFunctionRef? = null
    private val serviceState = MutableStateFlow<Any?>(null)
    private val store = ServiceStore()
    /**
     * A failed start clears this flag; after a start that has not failed, later calls only bind.
     */
    private val started = AtomicBoolean(false)

    // IPC control
    private val mutex = Mutex()
    /**
     * Compared by identity (===) in resetPending, so an equal but distinct object does not count
     * as a match.
     */
    private val pending = AtomicReference<Any?>(null)

    /**
     * Malformed JSON and a blank or missing state both give null. For example,
     * {"state":"running","seq":3} gives StartVpnTask("running", 0, "", 3), while {"seq":3} gives
     * null.
     */
    private fun parseStatus(raw: String?): StartVpnTask? {
        if (raw == null) return null
        return runCatching {
            val obj = JSONObject(raw)
            StartVpnTask(
                state = obj.optString("state", ""),
                startedAt = obj.optLong("startedAt", 0L),
                message = obj.optString("message", ""),
                seq = obj.optLong("seq", 0L)
            )
        }.getOrNull()?.takeIf { !it.state.isBlank() }
    }

    fun start() {
        val serviceDelegate = getDelegate()
        // Binding comes before the started check, so every call re-binds even when the startup
        // work is skipped.
        serviceDelegate.bind()

        if (!started.compareAndSet(false, true)) {
            return
        }

        GlobalState.launch {
            serviceDelegate.useService { service ->
                withContext(Dispatchers.Main) {
                    listener?.let { oldListener ->
                        unregister(oldListener)
                    }

                    // The listener is swapped on the main dispatcher, so the unregister above and
                    // this register run in order on one thread.
                    listener = register(service, serviceState, store)

                    try {
                        service.start(false)
                    } catch (e: Throwable) {
                        val message = e.message ?: ""
                        // Only an "already running" failure, matched without regard to case, is
                        // logged and swallowed. Any other throwable fails useService, which clears
                        // started so that the next start() tries again.
                        if (message.contains("already running", ignoreCase = true)) {
                            GlobalState.log("ServiceBridge.start(false) skipped: ${message}")
                        } else {
                            throw e
                        }
                    }
                }
            }.onFailure { started.set(false) }
        }
    }

    @JvmName("resolveDelegate") private fun getDelegate(): ServiceDelegate<ServiceVpnService> = delegate

    /**
     * 超过上限（400KB）就落盘，避免 IPC TransactionTooLarge；落盘失败时记录日志并原样返回。
     * 超过一小时的旧文件会被清理。
     */
    private fun spillLargeText(text: String): String {
        // The limit is in UTF-16 chars, not bytes. A 500000-char text is written to
        // payloads/p_<nanoTime>.json and replaced by {"spill":true,"file":"<absolute path>"}.
        if (text.length <= 409600) return text

        return runCatching {
            val dir = File(GlobalState.application.filesDir, "payloads").apply { mkdirs() }
            val now = System.currentTimeMillis()
            // Old files are removed only when a new spill happens. Files older than 3600000 ms are
            // deleted before the new file is written.
            dir.listFiles()?.forEach { f ->
                if (now - f.lastModified() > 3600000L) f.delete()
            }

            val file = File(dir, "p_${System.nanoTime()}.json")
            file.writeText(text, Charsets.UTF_8)

            JSONObject()
                .put("spill", true)
                .put("file", file.absolutePath)
                .toString()
        }.getOrElse { error ->
            GlobalState.log("spillLargeText failed: ${error.message}")

            text
        }
    }

    /**
     * The compareAndSet lets only the first caller cancel the job and deliver a value. Later
     * calls, such as a late timeout, do nothing.
     */
    fun finishOnce(done: AtomicBoolean, job: Job?, callback: ((String) -> Unit)?, value: String) {
        if (!done.compareAndSet(false, true)) return
        job?.cancel()
        callback?.invoke(value)
    }

    fun finishOnceCompat(
        done: AtomicBoolean,
        job: Job?,
        callback: ((String) -> Unit)?,
        value: String
    ) {
        if (!done.compareAndSet(false, true)) return
        job?.cancel()
        callback?.invoke(value)
    }


    suspend fun startCallTriple(
        initParams: String,
        setupParams: String,
        state: String,
        releaseCallback: Any,
        onDone: ((String) -> Unit)?
    ): Result<Any?> {
        // Each call gets its own parts list, done flag and job holder, so concurrent calls never
        // share completion state.
        val parts = Collections.synchronizedList(ArrayList<Any?>())
        val done = AtomicBoolean(false)
        val timeoutJob = Ref.ObjectRef<Job?>()
        // Each argument is checked against the size limit on its own, so any one of the three may
        // become a file reference.
        val safeInit = spillLargeText(initParams)
        val safeSetup = spillLargeText(setupParams)
        val safeState = spillLargeText(state)

        val result = getDelegate().useService {
            it.quickStart(safeInit, safeSetup, safeState, parts, releaseCallback) { r -> finishOnceCompat(done, timeoutJob.element, onDone, r) }
        }
        // onFailure is inline, so this return exits startCallTriple and no timeout is scheduled.
        // The callback receives "" right away.
        result.onFailure {
            finishOnceCompat(done, timeoutJob.element, onDone, "")
            return result
        }

        // If nothing has completed yet, a timer delivers "" after
        // Constants.IPC_CALLBACK_TIMEOUT_MS unless done has been set first.
        if (!done.get()) {
            timeoutJob.element = GlobalState.launch {
                delay(Constants.IPC_CALLBACK_TIMEOUT_MS)
                finishOnceCompat(done, timeoutJob.element, onDone, "")
            }
        }

        return result
    }


    /**
     * Sets pending and runs the mapper under the same lock, so a concurrent resetPending cannot
     * interleave between the two steps.
     */
    internal suspend fun resetPendingAndRun(mapper: ValueMapper?, expected: Any?): Result<Any?> =
        mutex.withLock {
            pending.set(expected)
            runWithMap(mapper)
        }


    suspend fun resetPending(expected: Any?) {
        mutex.withLock {
            // A stale caller does nothing. If A set x and B then set y, resetPending(x) leaves y
            // in place and sends no empty invocation.
            if (pending.get() === expected) {
                pending.set(null)
                runWithMap(null)
            }
        }
    }

    suspend fun fetchStartVpnTask(): StartVpnTask? {
        // A service failure and an unparsable status both yield null.
        return getDelegate().useService { it.getServiceState() }.getOrNull()?.let { parseStatus(it) }
    }

    suspend fun startListener(): Result<Any?> {
        return getDelegate().useService { it.startListener() }
    }

    suspend fun stopListener(): Result<Any?> {
        return getDelegate().useService { it.stopListener() }
    }

    suspend fun setState(text: String): Result<Any?> {
        return getDelegate().useService { it.setState(text) }
    }

    suspend fun updateDns(text: String): Result<Any?> {
        return getDelegate().useService { it.updateDns(text) }
    }

    suspend fun stopService(): Long {
        // Failures collapse to 0L, which cannot be told apart from a real reading of zero. This
        // call passes 15000L to useService, and startService passes 35000L.
        return getDelegate().useService(15000L) { it.stopService() }.getOrNull() ?: 0L
    }

    suspend fun startService(options: VpnOptions, runTime: Long): Long {
        return getDelegate().useService(35000L) {
            it.startService(options, runTime)
        }.getOrNull() ?: 0L
    }

    suspend fun getTraffic(): String {
        // A failed call returns "", the same as an empty result. getTotalTraffic,
        // getCurrentProfileName, getAndroidVpnOptions and getRunTime follow the same rule.
        return getDelegate().useService { it.getTraffic() }.getOrNull() ?: ""
    }

    suspend fun getTotalTraffic(): String {
        return getDelegate().useService { it.getTotalTraffic() }.getOrNull() ?: ""
    }

    suspend fun getCurrentProfileName(): String {
        return getDelegate().useService { it.getCurrentProfileName() }.getOrNull() ?: ""
    }

    suspend fun getAndroidVpnOptions(): String {
        return getDelegate().useService { it.getAndroidVpnOptions() }.getOrNull() ?: ""
    }

    suspend fun updateNotificationParams(params: NotificationParams): Result<Any?> {
        return getDelegate().useService { it.updateNotificationParams(params) }
    }

    suspend fun getRunTime(): String {
        return getDelegate().useService { it.getRunTime() }.getOrNull() ?: ""
    }


    /**
     * 请求先经 spillLargeText 处理；服务调用失败时立即以空字符串回调，
     * 否则在尚未回调时启动一个超时任务兜底。
     */
    suspend fun startCall(request: String, onDone: ((String) -> Unit)?): Result<Any?> {
        val safeInput = spillLargeText(request)
        val parts = Collections.synchronizedList(ArrayList<Any?>())
        val done = AtomicBoolean(false)
        val timeoutJob = Ref.ObjectRef<Job?>()

        val result = getDelegate().useService {
            it.invokeAction(safeInput, parts) { r -> finishOnce(done, timeoutJob.element, onDone, r) }
        }
        result.onFailure {
            finishOnce(done, timeoutJob.element, onDone, "")
            return result
        }

        if (!done.get()) {
            timeoutJob.element = GlobalState.launch {
                delay(Constants.IPC_CALLBACK_TIMEOUT_MS)
                finishOnce(done, timeoutJob.element, onDone, "")
            }
        }

        return result
    }


    /**
     * The mapper goes into a fresh map under "onEvent" inside the useService block, and the
     * service's events reach it as strings. A null mapper sends an empty map, which clears the
     * service's event listener.
     */
    private suspend fun runWithMap(block: ValueMapper?): Result<Any?> {
        val payload = ConcurrentHashMap<String, Any>()

        return getDelegate().useService(15000L) {
            block?.let { mapper -> payload["onEvent"] = mapper }
            it.setEventListener(payload)
        }
    }

}
