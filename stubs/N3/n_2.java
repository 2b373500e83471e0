/* Stand-in for an obfuscated outside library class. */
package N3;

import kotlin.jvm.functions.Function1;

public class n_2 implements Function1<Object, Object> {
    public Object value;

    @Override
    public Object invoke(Object v) {
        this.value = v;
        return kotlin.Unit.INSTANCE;
    }
}
