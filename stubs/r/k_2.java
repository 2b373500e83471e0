/* Stand-in for an obfuscated outside library class. */
package r;

public class k_2 {
    public final Object b;

    public k_2(Object b) {
        this.b = b;
    }
}
