/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package I4;

public class b0_2 {
    public Throwable failure;

    public void l(Throwable t) {
        this.failure = t;
    }
}
