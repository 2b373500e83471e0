/* Stand-in: obfuscated outside library class, called members only. */
package d4;

public interface f_2 {
    void send(String channel, Object message, q_2 reply);
}
