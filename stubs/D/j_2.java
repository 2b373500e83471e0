/* Stand-in: obfuscated outside library class, called members only. */
package D;

import android.util.Log;

public class j_2 {
    public static String last;

    public static void v(String code, String message, String details) {
        Log.e("j_2", code + ": " + message + " " + details);
        last = code + ": " + message + " " + details;
    }
}
