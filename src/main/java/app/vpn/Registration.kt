/*
 * ServiceBridge.start's registration: a state callback that keeps the latest service state in
 * serviceState, and ServiceFunctionRef(0, plugin) as the handler of a lost connection. unregister
 * undoes both for the reference that register returned.
 */
package app.vpn

import com.mivario.clashx.service.IStateCallback
import kotlinx.coroutines.flow.MutableStateFlow
import servicePlugin.ServiceFunctionRef
import java.util.concurrent.ConcurrentHashMap

private val registrations = ConcurrentHashMap<ServiceFunctionRef, Triple<ServiceVpnService, IStateCallback, (String) -> Any?>>()

internal fun register(service: ServiceVpnService, serviceState: MutableStateFlow<Any?>, store: ServiceStore): ServiceFunctionRef {
    val callback = object : IStateCallback.Stub() {
        override fun onStateChanged(state: String?) {
            serviceState.value = state
        }
    }
    val handler = ServiceFunctionRef(0, store.plugin)
    service.register(callback)
    val onLost: (String) -> Any? = { handler.invoke(it) }
    service.delegate.onDisconnect = onLost
    registrations[handler] = Triple(service, callback, onLost)
    VpnState.ready.value = true
    return handler
}

internal fun unregister(handler: ServiceFunctionRef) {
    val (service, callback, onLost) = registrations.remove(handler) ?: return
    if (service.delegate.onDisconnect === onLost) service.delegate.onDisconnect = null
    runCatching { service.unregister(callback) }
}
