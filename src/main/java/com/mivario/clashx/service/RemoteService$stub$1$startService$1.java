/*
 * Lookups that RemoteService.startService makes: the Intent of a service of this app by class
 * name, and the client's IResultInterface from its binder (null stays null).
 */
package com.mivario.clashx.service;

import android.content.Intent;
import android.os.IBinder;

import com.mivario.clashx.common.Components;

public final class RemoteService$stub$1$startService$1 {
    private RemoteService$stub$1$startService$1() {
    }

    public static Object handleString(String className) {
        return new Intent().setClassName(Components.PACKAGE_NAME, className);
    }

    public static Object handleBinder(IBinder binder) {
        return IResultInterface.Stub.asInterface(binder);
    }
}
