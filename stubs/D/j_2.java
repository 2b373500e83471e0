/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package D;

import android.util.Log;

public class j_2 {
    public static String last;

    public static void v(String code, String message, String details) {
        Log.e("j_2", code + ": " + message + " " + details);
        last = code + ": " + message + " " + details;
    }
}
