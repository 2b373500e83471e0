/* Stand-in: obfuscated outside library class, called members only. */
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
