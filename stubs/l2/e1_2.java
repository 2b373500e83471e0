/* Stand-in for an obfuscated outside library class. */
package l2;

import java.util.HashMap;
import java.util.Map;
import y3.f_2;

public class e1_2 {
    public static Map<String, Object> b(f_2 item) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", item.name);
        map.put("value", item.value);
        return map;
    }
}
