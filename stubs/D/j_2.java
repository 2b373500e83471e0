/* Stand-in for an obfuscated outside library class. */
package D;

public class j_2 {
    public static String last;

    public static void v(String code, String message, String details) {
        last = code + ": " + message + " " + details;
    }
}
