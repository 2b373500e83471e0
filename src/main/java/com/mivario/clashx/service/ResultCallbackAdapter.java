/*
 * Adapts an ICallbackInterface to a three-argument function. The function unpacks a byte array, a
 * Boolean flag and an IAckInterface, then hands them, with the callback, to
 * RemoteService.deliverResult.
 */
package com.mivario.clashx.service;

import functions.TriFunction;

import android.os.RemoteException;

public final class ResultCallbackAdapter implements TriFunction {

    public final int kind;

    public final ICallbackInterface callback;

    public ResultCallbackAdapter(ICallbackInterface callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    // kind 0 serves invokeAction results, any other kind serves quickStart results.
    @Override
    public final Object apply(Object a, Object b, Object c) throws RemoteException {
        byte[] data = (byte[]) a;
        // Unboxing b throws NullPointerException when it is null, before any delivery happens; a
        // null a or c passes through the casts unchanged.
        boolean more = (Boolean) b;
        IAckInterface ack = (IAckInterface) c;
        switch (kind) {
            case 0:
                return RemoteService.deliverResult(this.callback, data, more, ack);
            default:
                return RemoteService.deliverResult(this.callback, data, more, ack);
        }
    }
}
