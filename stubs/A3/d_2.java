/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package A3;

import w3.b_2;

public class d_2 {
    public static final b_2 c0 = new b_2("default");
}
