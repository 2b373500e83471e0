/* Stand-in for an obfuscated outside library class. */
package d4;

public interface q_2 {
    void a(Object reply);
}
