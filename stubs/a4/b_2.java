/* Stand-in for an obfuscated outside library class. */
package a4;

import T3.d_2;

public class b_2 extends d_2 {
}
