/* Stand-in: obfuscated outside library class, called members only. */
package a4;

import T3.d_2;

public class b_2 extends d_2 {
}
