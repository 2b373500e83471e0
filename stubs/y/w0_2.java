/* Stand-in for an obfuscated outside library class. */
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
