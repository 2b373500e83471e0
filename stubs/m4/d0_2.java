/* Stand-in for an obfuscated outside library class. */
package m4;

public class d0_2 {
    public final Object T;
    public final Object S;
    private final Object codec;

    public d0_2(Object instanceManager, Object messenger, Object codec) {
        this.T = instanceManager;
        this.S = messenger;
        this.codec = codec;
    }

    public Object e() {
        return codec;
    }
}
