/* A VPN start whose consent was gone: asks for it again, then reruns VpnStartJob. */
package servicePlugin

import android.net.VpnService
import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.common.StaleVpn
import com.mivario.clashx.service.models.VpnOptions
import io.flutter.plugin.common.MethodChannel

/**
 * attempts is only used on rerun, where attempts > 1 becomes VpnStartJob's second argument. That
 * is the slot the plugin fills from the "strict" call argument.
 */
internal class StartVpnTask(
    private val plugin: ServicePlugin,
    private val options: VpnOptions,
    private val reply: MethodChannel.Result,
    private val attempts: Int,
) {
    fun run(dispatcher: TaskDispatcher) {
        StaleVpn.revoke(dispatcher.activity)
        val consent = VpnService.prepare(dispatcher.activity)
        // prepare returns null when consent is already held, so the job reruns at once. Otherwise
        // the consent screen is started, and TaskDispatcher calls rerun when its result arrives.
        if (consent == null) rerun() else dispatcher.startForResult(consent, this)
    }

    fun rerun() {
        GlobalState.launch { VpnStartJob(options, attempts > 1, plugin, reply).run() }
    }
}
