/* Stand-in: obfuscated outside library class, called members only. */
package d4;

public interface q_2 {
    void a(Object reply);
}
