/*
 * Registers the service with the bridge as the event receiver, using a tag 0 ValueMapper so each
 * incoming string is emitted as an event. It then replies with an empty string on success, or with
 * "init_event_listener_failed" and the failure message on error.
 */
package servicePlugin

import app.vpn.ServiceBridge

import android.util.Log

import io.flutter.plugin.common.MethodChannel

internal class EventListenerJob(private val service: ServicePlugin, private val reply: MethodChannel.Result) {
    suspend fun run() {
        ServiceBridge.resetPendingAndRun(
            ValueMapper(service, 0),
            service,
        ).onSuccess {
            service.sendResult(reply, "")
        }.onFailure { e ->
            Log.w("ServicePlugin", "setEventListener failed: ${e.message}")
            service.sendError(reply, "init_event_listener_failed", e.message ?: "setEventListener failed")
        }
    }
}
