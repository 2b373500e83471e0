/* Stand-in for an obfuscated outside library class. */
package y3;

public class f_2 {
    public final String name;
    public final Object value;

    public f_2(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
