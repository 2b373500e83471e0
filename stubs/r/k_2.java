/* Stand-in: obfuscated outside library class, called members only. */
package r;

public class k_2 {
    public final Object b;

    public k_2(Object b) {
        this.b = b;
    }
}
