/* Stand-in for an obfuscated outside library class. */
package E3;

public interface a_2 {
    void a(String first, String second, Object value);
}
