/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package m4;

import d4.q_2;
import kotlin.jvm.functions.Function1;

public class E_2 implements q_2 {
    public final Object callback;
    public final int tag;
    public Object reply;

    public E_2(Object callback, int tag) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void a(Object reply) {
        this.reply = reply;
        if (callback instanceof Function1) {
            ((Function1<Object, Object>) callback).invoke(reply);
        }
    }
}
