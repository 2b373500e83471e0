/* ServiceBridge.start's registration: a state callback and the handler of a lost connection. */
package app.vpn

import com.mivario.clashx.service.IStateCallback
import kotlinx.coroutines.flow.MutableStateFlow
import servicePlugin.ServiceFunctionRef
import java.util.concurrent.ConcurrentHashMap

/**
 * Maps each handler returned by register to the service and callback it wired, so unregister can
 * undo exactly that pairing.
 */
private val registrations = ConcurrentHashMap<ServiceFunctionRef, Pair<ServiceVpnService, IStateCallback>>()

/**
 * Wires one client: state strings pushed by the service land in serviceState, and the returned
 * handler becomes both the delegate's disconnect handler and the key for unregister. Setting ready
 * last releases VpnState.awaitReady.
 */
internal fun register(service: ServiceVpnService, serviceState: MutableStateFlow<Any?>, store: ServiceStore): ServiceFunctionRef {
    val callback = object : IStateCallback.Stub() {
        override fun onStateChanged(state: String?) {
            serviceState.value = state
        }
    }
    val handler = ServiceFunctionRef(0, store.plugin)
    service.register(callback)
    service.delegate.onDisconnect = handler
    registrations[handler] = service to callback
    VpnState.ready.value = true
    return handler
}

internal fun unregister(handler: ServiceFunctionRef) {
    val (service, callback) = registrations.remove(handler) ?: return
    // A later register may have installed its own handler, so the field is cleared only while it
    // still holds this one.
    if (service.delegate.onDisconnect === handler) service.delegate.onDisconnect = null
    // The remote call can throw if the binder has died, and unregistering should still finish
    // quietly.
    runCatching { service.unregister(callback) }
}
