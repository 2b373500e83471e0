/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package E3;

public interface a_2 {
    void a(String first, String second, Object value);
}
