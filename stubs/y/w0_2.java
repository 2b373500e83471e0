/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package y;

public class w0_2 {
    private final float value;

    public w0_2(float value) {
        this.value = value;
    }

    public Number c() {
        return value;
    }
}
