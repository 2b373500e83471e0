/*
 * Test support: a service that never answers invokeAction, answers getServiceState with the text
 * it is given, refuses setEventListener, throws startError (if any) from startListener and counts
 * state callback registrations.
 */
package support

import com.mivario.clashx.service.ICallbackInterface
import com.mivario.clashx.service.IEventInterface
import com.mivario.clashx.service.IRemoteInterface
import com.mivario.clashx.service.IResultInterface
import com.mivario.clashx.service.IStateCallback
import com.mivario.clashx.service.IVoidInterface
import com.mivario.clashx.service.models.NotificationParams
import com.mivario.clashx.service.models.VpnOptions

class FakeRemote(private val state: String?, private val startError: Throwable? = null) : IRemoteInterface.Stub() {
    var registrations = 0

    override fun invokeAction(data: String?, callback: ICallbackInterface?) {}
    override fun quickStart(a: String?, b: String?, c: String?, callback: ICallbackInterface?, release: IVoidInterface?) {}
    override fun updateNotificationParams(params: NotificationParams?) {}
    override fun startService(options: VpnOptions?, runTime: Long, callback: IResultInterface?) {}
    override fun stopService(callback: IResultInterface?) {}
    override fun setEventListener(listener: IEventInterface?) = throw IllegalStateException("no listener here")
    override fun registerStateCallback(callback: IStateCallback?) { registrations++ }
    override fun unregisterStateCallback(callback: IStateCallback?) {}
    override fun getServiceState(): String? = state
    override fun setState(data: String?) {}
    override fun updateDns(value: String?) {}
    override fun getAndroidVpnOptions(): String? = null
    override fun getCurrentProfileName(): String? = null
    override fun getRunTime(): String? = null
    override fun getTraffic(): String? = null
    override fun getTotalTraffic(): String? = null
    override fun startListener() { startError?.let { throw it } }
    override fun stopListener() {}
}
