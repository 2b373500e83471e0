/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package F;

public class h_2 {
    public Object value;

    public void l(Object value) {
        this.value = value;
    }
}
