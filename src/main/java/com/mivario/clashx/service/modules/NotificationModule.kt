/*
 * Maintains the foreground-service notification for a Service module. install builds the first
 * notification and starts the service in the foreground under NOTIFICATION_ID. It then registers
 * configuration and screen receivers and collects State.notificationParamsFlow, so each params
 * change republishes the notification and resyncs the speed poll. The poll is a coroutine that
 * queries Core for traffic and stores the formatted result in speedLine, which buildNotification
 * appends to the content text. syncSpeed is the single switch for that poll, and uninstall cancels
 * everything and removes the notification.
 */
package com.mivario.clashx.service.modules

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.PowerManager
import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.common.SavedParams
import com.mivario.clashx.common.buildServiceNotification
import com.mivario.clashx.common.ensureNotificationChannel
import com.mivario.clashx.common.formatSpeedLine
import com.mivario.clashx.common.registerReceiverCompat
import com.mivario.clashx.common.startForegroundSafely
import com.mivario.clashx.core.Core
import com.mivario.clashx.core.InvokeInterface
import com.mivario.clashx.service.Module
import com.mivario.clashx.service.R
import com.mivario.clashx.service.State
import com.mivario.clashx.service.models.NotificationParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Keeps the foreground-service notification up to date. While showSpeed is enabled and the
 * screen is interactive, a live speed line is polled and appended to the content text; the
 * notification is republished only when that line changes.
 */
internal class NotificationModule(service: Service) : Module(service) {

    companion object {
        /**
         * Pause between polls. With the 1500 ms query timeout, one tick takes at most about 3.5 s.
         */
        private const val SPEED_INTERVAL_MS = 2000L
        // Timeout for a single traffic query.
        private const val SPEED_TIMEOUT_MS = 1500L
    }

    private var paramsJob: Job? = null
    private var speedJob: Job? = null
    /**
     * A cancelled scope launches nothing, so install replaces this with a fresh scope after every
     * uninstall.
     */
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Written by the poll coroutine on a background thread and read by buildNotification from
     * receivers, hence the volatile field.
     */
    @Volatile
    private var speedLine: String = ""

    private fun buildNotification(params: NotificationParams): Notification {
        val title = params.title.ifBlank { "ExampleApp" }
        val base = params.contentText.ifBlank { SavedParams.loadNotificationContent() }
        val line = speedLine
        // For example, base "Connected" and line "↑1 KB/s" give two lines of text. A blank base
        // gives only the speed line, and an empty line leaves the base unchanged.
        val content = if (line.isNotEmpty()) {
            if (base.isBlank()) line else "$base\n$line"
        } else {
            base
        }
        return buildServiceNotification(
            service,
            R.drawable.ic_notification,
            title,
            params.stopText,
            content,
        )
    }

    private fun ensureChannel() {
        ensureNotificationChannel(service)
    }

    // Rebuild and republish the notification with the current params on configuration changes.
    private val themeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == Intent.ACTION_CONFIGURATION_CHANGED) {
                // Reads the current flow value, so the rebuilt notification reflects the latest
                // params rather than a cached copy.
                val notification = buildNotification(State.notificationParamsFlow.value)
                // The id matches the one passed to startForegroundSafely, so this replaces the
                // foreground notification instead of adding a second one.
                service.getSystemService(NotificationManager::class.java)
                    ?.notify(GlobalState.NOTIFICATION_ID, notification)
            }
        }
    }

    // Start or stop the speed poll when the screen turns on or off.
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Ignores which action arrived, because syncSpeed checks isInteractive itself.
            syncSpeed(State.notificationParamsFlow.value.showSpeed)
        }
    }

    private fun isScreenOn(): Boolean {
        // With no PowerManager, the screen is treated as on so the poll is not blocked.
        val pm = service.getSystemService(Context.POWER_SERVICE) as? PowerManager
            ?: return true
        return pm.isInteractive
    }

    private fun publish(params: NotificationParams) {
        val notification = buildNotification(params)
        service.getSystemService(NotificationManager::class.java)
            ?.notify(GlobalState.NOTIFICATION_ID, notification)
    }

    /**
     * Sends a getTraffic request through Core.invokeAction and waits up to SPEED_TIMEOUT_MS. A
     * timeout, a blank reply, an unexpected data type or a parse error all return the previous
     * speedLine, so the notification keeps its last value.
     */
    private suspend fun readSpeedLine(): String {
        val json = withTimeoutOrNull(SPEED_TIMEOUT_MS) {
            suspendCancellableCoroutine<String> { cont ->
                val action = "{\"id\":\"ns_" + System.nanoTime() + "\",\"method\":\"getTraffic\",\"data\":\"\"}"
                try {
                    Core.invokeAction(action, object : InvokeInterface {
                        override fun onResult(result: String) {
                            // The callback may arrive after the timeout has cancelled the
                            // continuation. The isActive check stops a resume in that case.
                            if (cont.isActive) cont.resume(result)
                        }
                    })
                } catch (_: Throwable) {
                    if (cont.isActive) cont.resume("")
                }
            }
        }
        if (json.isNullOrBlank()) return speedLine
        return try {
            val root = JSONObject(json)
            // The data field may be a nested object or a JSON-encoded string, such as
            // "{\"up\":10,\"down\":20}", which is parsed a second time.
            val data = when (val payload = root.opt("data")) {
                is JSONObject -> payload
                is String -> JSONObject(payload)
                else -> return speedLine
            }
            // optLong yields 0 for a missing key, so a partial payload still produces a line.
            formatSpeedLine(service, data.optLong("up"), data.optLong("down"))
        } catch (_: Throwable) {
            speedLine
        }
    }

    // Synchronized: called from the params collector and the screen receiver.
    @Synchronized
    private fun syncSpeed(enabled: Boolean) {
        // Poll only while showSpeed is enabled and the screen is on; otherwise stop and clear the line.
        if (!enabled || !isScreenOn()) {
            speedJob?.cancel()
            speedJob = null
            // Republishes only when there was a line to clear, so repeated screen-off events cause
            // no extra notify calls.
            if (speedLine.isNotEmpty()) {
                speedLine = ""
                publish(State.notificationParamsFlow.value)
            }
            return
        }
        // Keeps a running poller, so the collector and a screen-on event together never start two
        // loops.
        if (speedJob?.isActive == true) return
        speedJob = scope.launch {
            while (true) {
                if (!isActive) return@launch
                val line = readSpeedLine()
                // Republishes only on change, which keeps an idle connection from renotifying
                // every two seconds.
                if (line != speedLine) {
                    speedLine = line
                    publish(State.notificationParamsFlow.value)
                }
                delay(SPEED_INTERVAL_MS)
            }
        }
    }

    override suspend fun install() {
        scope = CoroutineScope(SupervisorJob())
        ensureChannel()
        // Turn on showSpeed when the saved setting asks for it.
        if (!State.notificationParamsFlow.value.showSpeed && SavedParams.loadNotificationSpeed()) {
            State.notificationParamsFlow.value =
                State.notificationParamsFlow.value.copy(showSpeed = true)
        }
        val notification = buildNotification(State.notificationParamsFlow.value)
        // API 34 and later require a foreground service type. Older versions pass 0.
        val fgsType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else 0
        startForegroundSafely(service, GlobalState.NOTIFICATION_ID, notification, fgsType)
        service.registerReceiverCompat(themeReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        service.registerReceiverCompat(
            screenReceiver,
            IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
            },
        )
        // The first collected value is the current params, so the notification is published and
        // the poll synced right after install.
        paramsJob = scope.launch {
            State.notificationParamsFlow.collectLatest { params ->
                publish(params)
                syncSpeed(params.showSpeed)
            }
        }
    }

    override suspend fun uninstall() {
        paramsJob?.cancel()
        speedJob?.cancel()
        scope.cancel()
        // runCatching absorbs the exception thrown when a receiver is not registered, which allows
        // uninstall to run more than once.
        runCatching { service.unregisterReceiver(themeReceiver) }
        runCatching { service.unregisterReceiver(screenReceiver) }
        // STOP_FOREGROUND_REMOVE also dismisses the notification.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
}
