/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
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
