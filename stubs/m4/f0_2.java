/* Stand-in for an obfuscated outside library class. */
package m4;

public class f0_2 {
    public final e0_2 a;

    public f0_2(e0_2 a) {
        this.a = a;
    }
}
