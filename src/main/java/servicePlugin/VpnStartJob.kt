/*
 * Completes a VPN start request. It asks the bridge to start the service for a run time, and in strict mode with the VPN
 * enabled, a zero result leads to a permission check. If consent is gone and a dispatcher exists,
 * the request is reposted to the main thread and this run returns without replying. Otherwise the
 * run time is stored, and a zero marks the VPN inactive and STOP while any other value means START.
 * The reply then receives the run time.
 */
package servicePlugin

import app.vpn.ServiceBridge
import app.vpn.VpnState
import app.vpn.VpnStatus

import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.common.SavedParams
import com.mivario.clashx.service.models.VpnOptions

import io.flutter.plugin.common.MethodChannel

internal class VpnStartJob(
    private val options: VpnOptions,
    private val useStrictMode: Boolean,
    private val service: ServicePlugin,
    private val reply: MethodChannel.Result,
) {
    suspend fun run() {
        // Zero is the only value treated as stopped, and the only one that can trigger the consent
        // check.
        var runTime = ServiceBridge.startService(options, VpnState.runTime)
        if (runTime == 0L && useStrictMode && options.enable){
            val intent = VpnService.prepare(GlobalState.application)
            val dispatcher = VpnState.dispatcher()
            // A non-null intent means the VPN permission is no longer granted.
            if (intent != null && dispatcher != null) {
                Log.d("ServicePlugin", "stale VPN revoked, requesting consent again")
                // No reply is sent on this path because the reply is handed to the reposted task.
                Handler(Looper.getMainLooper()).post(DispatchRunnable(dispatcher, service, options, reply, 0))
                return
            }
        }
        VpnState.runTime = runTime
        if(runTime==0L){
            SavedParams.setVpnActive(false)
        }
        val status = if(runTime==0L) VpnStatus.STOP else VpnStatus.START
        VpnState.status.value = status
        service.sendResult(reply, runTime)
    }

}
