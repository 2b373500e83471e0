/*
 * Holds the ServicePlugin attached to the Flutter engine: set on attach, cleared on detach.
 */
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

/** The reply callback of a pigeon message whose answer nobody reads: the reply is only logged. */
class ResultHandler(private val tag: Int) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        com.mivario.clashx.common.GlobalState.log("reply $tag: $reply")
    }
}
