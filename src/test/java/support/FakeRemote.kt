/* Test support: a service that never answers, refuses setEventListener and counts state callback registrations. */
package support

import com.mivario.clashx.service.IEventInterface
import com.mivario.clashx.service.IRemoteInterface
import com.mivario.clashx.service.IStateCallback

/**
 * Members not overridden below are delegated to IRemoteInterface.Default; state sets what
 * getServiceState returns, and a non-null startError is thrown by startListener.
 */
class FakeRemote(private val state: String? = null, private val startError: Throwable? = null) :
    IRemoteInterface.Stub(), IRemoteInterface by IRemoteInterface.Default() {
    var registrations = 0

    override fun asBinder() = this
    /**
     * Always throws, so an eventListener call through this fake replies with an error.
     */
    override fun setEventListener(listener: IEventInterface?) = throw IllegalStateException("no listener here")
    override fun registerStateCallback(callback: IStateCallback?) { registrations++ }
    override fun getServiceState(): String? = state
    override fun startListener() { startError?.let { throw it } }
}
