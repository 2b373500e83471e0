/* Stand-in: obfuscated outside library class, called members only. */
package E3;

public interface a_2 {
    void a(String first, String second, Object value);
}
