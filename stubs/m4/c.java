/* Stand-in for an obfuscated outside library class. */
package m4;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class c {
    private final Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<>());

    public void b(Object instance) {
        instances.add(instance);
    }

    public boolean d(Object instance) {
        return instances.contains(instance);
    }
}
