/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package A3;

import w3.b_2;

public class c {
    public b_2 options;

    public Object a(b_2 options) {
        this.options = options;
        return this;
    }
}
