/* Hands one part of an invokeAction or quickStart result to the client. */
package com.mivario.clashx.service;

import android.os.RemoteException;

public final class ResultPart {
    private ResultPart() {
    }

    public static Object deliverResult(ICallbackInterface callback, byte[] data, boolean more, IAckInterface ack) throws RemoteException {
        callback.onResult(data, more, ack);
        return kotlin.Unit.INSTANCE;
    }
}
