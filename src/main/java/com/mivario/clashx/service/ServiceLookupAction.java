/*
 * Holds only an int kind and forwards invoke's argument, cast to String, IBinder, Service or
 * ModuleLoader, to one of four static handlers that receive no instance state.
 */
package com.mivario.clashx.service;

import kotlin.jvm.functions.Function1;

import android.app.Service;
import android.os.IBinder;

public final class ServiceLookupAction implements Function1<Object, Object> {

    public final int kind;

    public ServiceLookupAction(int kind) {
        this.kind = kind;
    }

    // Dispatches to the lambda selected by kind.
    @Override
    public final Object invoke(Object obj) {
        // Every kind other than 0, 1 and 2, negative ones included, reaches the ModuleLoader
        // handler.
        switch (kind) {
            case 0:
                return RemoteService.serviceIntent((String) obj);
            case 1:
                return RemoteService.resultCallback((IBinder) obj);
            case 2:
                return CommonService.createModuleLoader((Service) obj);
            default:
                return CommonService.installModules((ModuleLoader) obj);
        }
    }
}
