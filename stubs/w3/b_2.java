/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package w3;

public class b_2 {
    public final String name;

    public b_2(String name) {
        this.name = name;
    }
}
