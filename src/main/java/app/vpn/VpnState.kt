/* The app's VPN state: run time, status, readiness and the activity's TaskDispatcher. */
package app.vpn

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import servicePlugin.TaskDispatcher

enum class VpnStatus { START, STOP }

/**
 * Process-wide state shared by the plugin side; ready is switched on by register.
 */
object VpnState {
    @Volatile
    var runTime = 0L
    val status = MutableStateFlow(VpnStatus.STOP)
    internal val ready = MutableStateFlow(false)
    @Volatile
    internal var taskDispatcher: TaskDispatcher? = null

    /**
     * Suspends until ready becomes true and returns at once if it already is.
     */
    suspend fun awaitReady() {
        ready.first { it }
    }

    internal fun dispatcher(): TaskDispatcher? = taskDispatcher
}

object Constants {
    const val IPC_CALLBACK_TIMEOUT_MS = 10000L
}
