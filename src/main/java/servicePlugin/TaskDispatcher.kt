/* Runs start tasks against the attached activity and reruns them on its result. */
package servicePlugin

import android.app.Activity
import android.content.Intent
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.ConcurrentHashMap

internal class TaskDispatcher(private val binding: ActivityAware.ActivityPluginBinding) :
    PluginRegistry.ActivityResultListener {
    private val pending = ConcurrentHashMap<Int, StartVpnTask>()

    val activity: Activity
        get() = binding.activity

    init {
        binding.addActivityResultListener(this)
    }

    fun dispatch(task: StartVpnTask) = task.run(this)

    fun startForResult(intent: Intent, task: StartVpnTask) {
        pending[REQUEST_VPN_CONSENT] = task
        activity.startActivityForResult(intent, REQUEST_VPN_CONSENT)
    }

    /** Granted or not, the task reruns, so its reply is always answered. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val task = pending.remove(requestCode) ?: return false
        task.rerun()
        return true
    }

    companion object {
        const val REQUEST_VPN_CONSENT = 0x7650
    }
}
