/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package d4;

public interface f_2 {
    void send(String channel, Object message, q_2 reply);
}
