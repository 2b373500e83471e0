/* Stand-in: obfuscated outside library class, called members only. */
package m4;

public class f0_2 {
    public final e0_2 a;

    public f0_2(e0_2 a) {
        this.a = a;
    }
}
