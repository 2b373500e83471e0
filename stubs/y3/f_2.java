/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package y3;

public class f_2 {
    public final String name;
    public final Object value;

    public f_2(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
