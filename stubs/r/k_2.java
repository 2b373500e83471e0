/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package r;

public class k_2 {
    public final Object b;

    public k_2(Object b) {
        this.b = b;
    }
}
