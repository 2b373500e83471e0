/* Stand-in: obfuscated outside library class, called members only. */
package y;

public class v_2 {
    public Object m;

    public v_2(Object m) {
        this.m = m;
    }
}
