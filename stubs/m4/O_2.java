/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package m4;

public class O_2 {
    public final Object result;

    public O_2(Object result) {
        this.result = result;
    }
}
