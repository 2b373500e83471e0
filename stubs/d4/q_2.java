/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package d4;

public interface q_2 {
    void a(Object reply);
}
