/* The Flutter plugin: a method channel for the bridge's calls and jobs, and an event channel. */
package servicePlugin

import android.os.Handler
import android.os.Looper
import app.vpn.ServiceBridge
import app.vpn.ServiceStore
import app.vpn.VpnState
import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.service.models.NotificationParams
import com.mivario.clashx.service.models.VpnOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * Every method call runs as a coroutine on GlobalState's scope, and answers reach Flutter later
 * through the main-looper handler. Events go out on a separate event channel as JSON strings.
 */
class ServicePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Replies and events are posted through this handler because Flutter channel results and event
     * sinks belong on the main thread, while calls run on GlobalState's coroutines.
     */
    private val main = Handler(Looper.getMainLooper())
    private var channel: MethodChannel? = null
    private var events: EventChannel? = null

    inner class EventEmitter : EventChannel.StreamHandler {
        /**
         * This is volatile because the listen and cancel callbacks set it on one thread while emit
         * may be called from coroutine threads.
         */
        @Volatile
        private var sink: EventChannel.EventSink? = null

        override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
            sink = events
        }

        override fun onCancel(arguments: Any?) {
            sink = null
        }

        /**
         * The sink is read inside the posted block, at run time. An event posted just before a
         * cancel is therefore dropped, and with no listener nothing is buffered.
         */
        fun emit(event: String) {
            main.post { sink?.success(event) }
        }
    }

    val eventEmitter = EventEmitter()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL).also { it.setMethodCallHandler(this) }
        events = EventChannel(binding.binaryMessenger, EVENTS).also { it.setStreamHandler(eventEmitter) }
        // ServiceStore.attached is set before ServiceBridge.start runs, so anything the start
        // reads from the store already sees this plugin.
        ServiceStore.attached = this
        ServiceBridge.start()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        events?.setStreamHandler(null)
        // The identity check leaves the store alone when a newer plugin instance has attached
        // since. Detaching an old engine then does not clear the current one.
        if (ServiceStore.attached === this) ServiceStore.attached = null
    }

    override fun onAttachedToActivity(binding: ActivityAware.ActivityPluginBinding) {
        // The dispatcher exists only while an activity is attached and is cleared on detach.
        // Between those two points, VpnState.taskDispatcher is null.
        VpnState.taskDispatcher = TaskDispatcher(binding)
    }

    override fun onDetachedFromActivity() {
        VpnState.taskDispatcher = null
    }

    /**
     * Both sendResult and sendError only post, so they can be called from any thread. The reply is
     * answered after the current call returns.
     */
    fun sendResult(reply: MethodChannel.Result, value: Any?) {
        main.post { reply.success(value) }
    }

    fun sendError(reply: MethodChannel.Result, code: String, message: String) {
        main.post { reply.error(code, message, null) }
    }

    fun sendEvent(type: String, data: Any?) {
        // Events go out as one JSON string. For example, sendEvent("state", "x") emits
        // {"type":"state","data":"x"}.
        eventEmitter.emit(JSONObject().put("type", type).put("data", data).toString())
    }

    /**
     * Success answers null, whatever value the Result holds. Failure answers the code
     * service_error with the exception's message, or its simple class name, such as
     * IllegalStateException, when the message is null.
     */
    private fun sendOutcome(reply: MethodChannel.Result, outcome: Result<Any?>) {
        outcome.onSuccess { sendResult(reply, null) }
            .onFailure { sendError(reply, "service_error", it.message ?: it.javaClass.simpleName) }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // onMethodCall returns at once, so each branch must answer result itself: directly,
        // through a job, or through a bridge callback.
        GlobalState.launch {
            when (call.method) {
                "vpnStart" -> VpnStartJob(
                    VpnOptions(call.argument<Boolean>("enable") ?: false),
                    call.argument<Boolean>("strict") ?: false,
                    this@ServicePlugin,
                    result,
                ).run()
                "parseDelay" -> ParseDelayJob(this@ServicePlugin, result).run()
                "eventListener" -> EventListenerJob(this@ServicePlugin, result).run()
                "resetPending" -> {
                    // The plugin itself is the key handed to the bridge. The reply is sent right
                    // after the reset, without a value.
                    ServiceBridge.resetPending(this@ServicePlugin)
                    sendResult(result, null)
                }
                "startCall" -> ServiceBridge.startCall(call.argument<String>("data") ?: "") { sendResult(result, it) }
                "startCallTriple" -> ServiceBridge.startCallTriple(
                    call.argument<String>("init") ?: "",
                    call.argument<String>("setup") ?: "",
                    call.argument<String>("state") ?: "",
                    call.method,
                ) { sendResult(result, it) }
                "fetchStartVpnTask" -> sendResult(result, ServiceBridge.fetchStartVpnTask()?.let {
                    // A missing task answers null. Otherwise the task is flattened to a map of
                    // plain values, which the channel codec can carry.
                    mapOf("state" to it.state, "startedAt" to it.startedAt, "message" to it.message, "seq" to it.seq)
                })
                "startListener" -> sendOutcome(result, ServiceBridge.startListener())
                "stopListener" -> sendOutcome(result, ServiceBridge.stopListener())
                "setState" -> sendOutcome(result, ServiceBridge.setState(call.argument<String>("text") ?: ""))
                "updateDns" -> sendOutcome(result, ServiceBridge.updateDns(call.argument<String>("text") ?: ""))
                "updateNotificationParams" -> sendOutcome(
                    result,
                    ServiceBridge.updateNotificationParams(
                        NotificationParams(
                            call.argument<String>("title") ?: "",
                            call.argument<String>("contentText") ?: "",
                            call.argument<String>("stopText") ?: "Stop",
                            call.argument<Boolean>("showSpeed") ?: false,
                        )
                    )
                )
                "stopService" -> sendResult(result, ServiceBridge.stopService())
                "getTraffic" -> sendResult(result, ServiceBridge.getTraffic())
                "getTotalTraffic" -> sendResult(result, ServiceBridge.getTotalTraffic())
                "getCurrentProfileName" -> sendResult(result, ServiceBridge.getCurrentProfileName())
                "getAndroidVpnOptions" -> sendResult(result, ServiceBridge.getAndroidVpnOptions())
                "getRunTime" -> sendResult(result, ServiceBridge.getRunTime())
                else -> main.post { result.notImplemented() }
            }
        }
    }

    companion object {
        /**
         * The Dart side must open channels with exactly these names for calls and events to reach
         * this plugin.
         */
        const val CHANNEL = "com.mivario.clashx/service"
        const val EVENTS = "com.mivario.clashx/service_events"
    }
}
