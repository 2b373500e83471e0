/* Stand-in for an obfuscated outside library class. */
package m4;

public class e0_2 {
    public final d0_2 a;

    public e0_2(d0_2 a) {
        this.a = a;
    }
}
