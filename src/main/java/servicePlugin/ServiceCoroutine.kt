/* Work launched on GlobalState's scope, picked by tag; tag 2 marks the VPN stopped. */
package servicePlugin

import app.vpn.VpnState
import app.vpn.VpnStatus
import kotlinx.coroutines.CoroutineScope

internal class ServiceCoroutine(private val tag: Int, private val arg: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (tag == 2) VpnState.status.value = VpnStatus.STOP
    }
}
