/* The reply callback of a pigeon message whose answer nobody reads: it is only logged. */
package app.vpn

import com.mivario.clashx.common.GlobalState

class ResultHandler(private val tag: Int) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        GlobalState.log("reply $tag: $reply")
    }
}
