/* Stand-in for an obfuscated outside library class. */
package A3;

import w3.b_2;

public class d_2 {
    public static final b_2 c0 = new b_2("default");
}
