/*
 * Waits until VpnState is ready, then replies with the run time parsed from the bridge's reply.
 * An unparsable, failing or non-positive value falls back to the stored run time if it is positive,
 * and otherwise to 0; for example, a reply of "abc" with a stored 120 replies 120.
 */
package servicePlugin

import app.vpn.ServiceBridge
import app.vpn.VpnState

import io.flutter.plugin.common.MethodChannel

internal class ParseDelayJob(private val service: ServicePlugin, private val reply: MethodChannel.Result) {
    suspend fun run() {
       VpnState.awaitReady()
       var runTime =  runCatching {
            ServiceBridge.getRunTime().trim().toLongOrNull()
        }.getOrNull() ?: 0L
        if (runTime <= 0L) runTime = if (VpnState.runTime > 0L) VpnState.runTime else 0L
        VpnState.runTime = runTime
        service.sendResult(reply, runTime)
    }

}
