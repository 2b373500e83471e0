/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package E3;

public class b_2 {
    public final a_2 b;

    public b_2(a_2 b) {
        this.b = b;
    }
}
