/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package y;

public class v_2 {
    public Object m;

    public v_2(Object m) {
        this.m = m;
    }
}
