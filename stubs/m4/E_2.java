/* Stand-in for an obfuscated outside library class. */
package m4;

import d4.q_2;
import kotlin.jvm.functions.Function1;

public class E_2 implements q_2 {
    private final Object callback;

    public E_2(Object callback, int tag) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void a(Object reply) {
        if (callback instanceof Function1) {
            ((Function1<Object, Object>) callback).invoke(reply);
        }
    }
}
