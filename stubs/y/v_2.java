/* Stand-in for an obfuscated outside library class. */
package y;

public class v_2 {
    public Object m;

    public v_2(Object m) {
        this.m = m;
    }
}
