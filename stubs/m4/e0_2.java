/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package m4;

public class e0_2 {
    public final d0_2 a;

    public e0_2(d0_2 a) {
        this.a = a;
    }
}
