/* Stand-in for an obfuscated outside library class. */
package I4;

public class b0_2 {
    public Throwable failure;

    public void l(Throwable t) {
        this.failure = t;
    }
}
