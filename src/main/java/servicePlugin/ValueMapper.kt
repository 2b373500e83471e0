/*
 * A tagged Function1 adapter. Most tags cast the target to a consumer, pass p0 through, and return
 * Unit. Some convert p0 first: a w0_2's c() becomes a Double, a list is mapped through e1_2.b, and
 * a Result is wrapped in m4.O_2. Tag 5 ignores p0 and returns the target's m field.
 */
package servicePlugin

import l2.e1_2

import y.w0_2

@Suppress("RedundantInternal")
internal class ValueMapper (private val target : Any, private val tag : Int): (Any?) -> Any? {
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(p0: Any?): Any? = when(tag) {
    // Tag 0 is what EventListenerJob registers, so every string from the bridge reaches the
    // service's event emitter.
    0 -> {
        (target as ServicePlugin).eventEmitter.emit(p0 as String)
        Unit
    }
    1 -> {
        (target as F.h_2).l(p0)
        Unit
    }
    2 -> {
        (target as N3.n_2).invoke(p0 as Int)
        Unit
    }
    3 -> {
        (target as N3.n_2).invoke((p0 as w0_2).c().toDouble())
        Unit
    }
    4 -> {
        (target as N3.n_2).invoke(
            (p0 as List<y3.f_2>)
  .map { item -> e1_2.b(item) }
        )
        Unit
    }
    5 -> (target as y.v_2).m
    6 -> {
        (target as (m4.O_2) -> Any?).invoke(m4.O_2(p0 as Result<Any?>))
        Unit
    }
    else -> if (p0 === target) "(this Collection)" else p0.toString()
  }
}
