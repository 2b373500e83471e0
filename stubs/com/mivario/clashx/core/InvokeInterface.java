/* Stand-in for the proxy core's result callback. */
package com.mivario.clashx.core;

public interface InvokeInterface {
    void onResult(String result);
}
