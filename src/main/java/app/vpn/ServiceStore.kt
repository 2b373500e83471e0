/* Holds the ServicePlugin attached to the Flutter engine. */
package app.vpn

import servicePlugin.ServicePlugin

internal class ServiceStore {
    val plugin: ServicePlugin?
        get() = attached

    companion object {
        @Volatile
        var attached: ServicePlugin? = null
    }
}
