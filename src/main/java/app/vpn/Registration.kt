/* ServiceBridge.start's registration: a state callback and the handler of a lost connection. */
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
