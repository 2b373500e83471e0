/* Stand-in for an obfuscated outside library class. */
package w3;

public class b_2 {
    public final String name;

    public b_2(String name) {
        this.name = name;
    }
}
