/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package T3;

import d4.q_2;
import java.util.ArrayList;
import java.util.List;

public class d_2 {
    public final List<q_2> c = new ArrayList<>();
}
