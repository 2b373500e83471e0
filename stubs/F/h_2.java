/* Stand-in: obfuscated outside library class, called members only. */
package F;

public class h_2 {
    public Object value;

    public void l(Object value) {
        this.value = value;
    }
}
