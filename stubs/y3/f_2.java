/* Stand-in: obfuscated outside library class, called members only. */
package y3;

public class f_2 {
    public final String name;
    public final Object value;

    public f_2(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
