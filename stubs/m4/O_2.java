/* Stand-in for an obfuscated outside library class. */
package m4;

public class O_2 {
    public final Object result;

    public O_2(Object result) {
        this.result = result;
    }
}
