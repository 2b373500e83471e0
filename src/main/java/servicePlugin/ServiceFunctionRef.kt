/*
 * A Function1 that picks its branch by tag, casting the receiver per branch. Tag 0 handles a
 * remote-service disconnect: it logs the message, launches a coroutine and emits a "crash" event.
 * Tag 1 passes a Throwable on. Tag 2 applies the given options, or the constant A3.d_2.c0 when
 * null, to an A3.c looked up through u3.f_2. Every other tag adds the argument to a collection.
 */
package servicePlugin

import I4.b0_2

import android.util.Log

import com.mivario.clashx.common.GlobalState

@Suppress("RedundantInternal")
internal class ServiceFunctionRef (private val tag : Int, private val receiver : Any?): (Any?) -> Any? {
  override operator fun invoke(p0: Any?): Any? = when(tag) {
    0 -> {
        val service = receiver as ServicePlugin
        val message = p0 as String
        Log.w("ServicePlugin", "remote service disconnected: $message")
        GlobalState.launch(ServiceCoroutine(2, null))
        service.sendEvent("crash", message)
        Unit
    }
    1 -> {
        (receiver as b0_2).l(p0 as Throwable)
        Unit
    }
    // Unlike the other branches, tag 2 returns the result of the a(...) call instead of Unit.
    2 -> {
        val options = p0 as w3.b_2?
        if (options == null) {
            val factory = u3.f_2.c().a(A3.c::class.java) as A3.c
            factory.a(A3.d_2.c0)
        } else {
            (u3.f_2.c().a(A3.c::class.java) as A3.c).a(options)
        }
    }
    else -> {
        (receiver as a4.b_2).c.add(p0 as d4.q_2)
        Unit
    }
  }
}
