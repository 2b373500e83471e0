/*
 * Stand-in for the proxy core's result callback (the native core can't be had here): receives
 * one JSON result string per request.
 */
package com.mivario.clashx.core;

public interface InvokeInterface {
    void onResult(String result);
}
