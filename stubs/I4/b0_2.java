/* Stand-in: obfuscated outside library class, called members only. */
package I4;

public class b0_2 {
    public Throwable failure;

    public void l(Throwable t) {
        this.failure = t;
    }
}
