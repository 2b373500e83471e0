/* Stand-in for an obfuscated outside library class. */
package A3;

import w3.b_2;

public class c {
    public b_2 options;

    public Object a(b_2 options) {
        this.options = options;
        return this;
    }
}
