/* Stand-in for an obfuscated outside library class. */
package d4;

public interface f_2 {
    void send(String channel, Object message, q_2 reply);
}
