/*
 * Pairs an FlVpnService with an int kind to form one Function1. invoke forwards its argument
 * to one of five static FlVpnService handlers, casting the argument to the type that handler
 * takes.
 */
package com.mivario.clashx.service;

import kotlin.jvm.functions.Function1;

import android.app.Service;

public final class VpnServiceAction implements Function1<Object, Object> {

    public final int kind;

    public final FlVpnService service;

    public VpnServiceAction(FlVpnService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    // Dispatches to the service lambda selected by kind.
    @Override
    public final Object invoke(Object obj) {
        // The argument's type must match kind: kind 0 unboxes an Integer, so a null argument
        // throws. Any kind outside 0 to 3 falls through to the ModuleLoader handler.
        switch (kind) {
            case 0:
                return FlVpnService.start(this.service, (Integer) obj);
            case 1:
                return FlVpnService.createModuleLoader(this.service, (Service) obj);
            case 2:
                return FlVpnService.establishTunnel(this.service, (Service) obj);
            case 3:
                return FlVpnService.release(this.service, (Service) obj);
            default:
                return FlVpnService.installModules(this.service, (ModuleLoader) obj);
        }
    }
}
