/* Stand-in for an obfuscated outside library class. */
package T3;

import d4.q_2;
import java.util.ArrayList;
import java.util.List;

public class d_2 {
    public final List<q_2> c = new ArrayList<>();
}
