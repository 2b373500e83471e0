/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package m4;

public class f0_2 {
    public final e0_2 a;

    public f0_2(e0_2 a) {
        this.a = a;
    }
}
