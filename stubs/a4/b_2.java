/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package a4;

import T3.d_2;

public class b_2 extends d_2 {
}
