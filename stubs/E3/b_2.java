/* Stand-in for an obfuscated outside library class. */
package E3;

public class b_2 {
    public final a_2 b;

    public b_2(a_2 b) {
        this.b = b;
    }
}
