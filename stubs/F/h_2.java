/* Stand-in for an obfuscated outside library class. */
package F;

public class h_2 {
    public Object value;

    public void l(Object value) {
        this.value = value;
    }
}
