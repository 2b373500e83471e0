/* Stand-in: obfuscated outside library class, called members only. */
package E3;

public class b_2 {
    public final a_2 b;

    public b_2(a_2 b) {
        this.b = b;
    }
}
