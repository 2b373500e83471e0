/* Lookups that RemoteService.startService makes. */
package com.mivario.clashx.service;

import android.content.Intent;
import android.os.IBinder;

import com.mivario.clashx.common.Components;

public final class StartServiceLookups {
    private StartServiceLookups() {
    }

    public static Object serviceIntent(String className) {
        return new Intent().setClassName(Components.PACKAGE_NAME, className);
    }

    public static Object resultCallback(IBinder binder) {
        return IResultInterface.Stub.asInterface(binder);
    }
}
