/*
 * Waits until VpnState is ready, then replies with the latency parsed from the bridge log. An
 * unparsable, failing or non-positive value falls back to the stored latency if it is positive,
 * and otherwise to 0; for example, a log of "abc" with a stored 120 replies 120.
 */
package servicePlugin

import app.vpn.ServiceBridge
import app.vpn.VpnState

internal class ParseDelayJob(private val service: ServicePlugin, private val reply: io.flutter.plugin.common.MethodChannel.Result) {
    suspend fun run() {
       VpnState.awaitReady()
       var delay =  runCatching {
            ServiceBridge.fetchLog().trim().toLongOrNull()
        }.getOrNull() ?: 0L
        if (delay <= 0L) delay = if (VpnState.latency > 0L) VpnState.latency else 0L
        VpnState.latency = delay
        service.sendResult(reply, delay)
    }

}
