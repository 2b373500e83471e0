/*
 * Hands one part of a quickStart result to the client's ICallbackInterface: the bytes, whether more
 * parts follow, and the IAckInterface that asks for the next part.
 */
package com.mivario.clashx.service;

import android.os.RemoteException;

public final class QuickStartResult {
    private QuickStartResult() {
    }

    public static Object deliverResult(ICallbackInterface callback, byte[] data, boolean more, IAckInterface ack) throws RemoteException {
        callback.onResult(data, more, ack);
        return kotlin.Unit.INSTANCE;
    }
}
