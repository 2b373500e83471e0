/*
 * Supplies one shared, stateless no-op for any parameter expecting a Context callback.
 */
package app.context

import android.content.Context
import kotlin.jvm.internal.Lambda

// Callback that takes a context and does nothing with it
object ContextLambda : Lambda<Unit>(1), (Context) -> Unit {
    /**
     * Returns immediately without reading the argument, so calling it repeatedly is harmless.
     */
    override fun invoke(it: Context) {
    }
}
