/* The VpnService that runs the tunnel (VpnOptions.enable true). */
package com.mivario.clashx.service

import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor

class FlVpnService : VpnService() {
    private var loader: ModuleLoader? = null
    private var tunnel: ParcelFileDescriptor? = null

    /**
     * The stop action is handled before any start work; every other start is handed to the action,
     * whose result must be an Int.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == CommonService.ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        return VpnServiceAction(this, 0).invoke(startId) as Int
    }

    /**
     * Called when the VPN permission is withdrawn; stopSelf leads to onDestroy, which releases the
     * tunnel.
     */
    override fun onRevoke() {
        stopSelf()
    }

    override fun onDestroy() {
        // Releases the tunnel and modules before reporting the stop to RemoteService.
        VpnServiceAction(this, 3).invoke(this)
        RemoteService.serviceStopped(this)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(service: FlVpnService, startId: Int): Any {
            // The null check makes repeated start commands do nothing after the first: a loader is
            // created, then a second action runs, then modules are installed into that loader.
            if (service.loader == null) {
                service.loader = VpnServiceAction(service, 1).invoke(service) as ModuleLoader
                VpnServiceAction(service, 2).invoke(service)
                VpnServiceAction(service, 4).invoke(service.loader)
            }
            return START_NOT_STICKY
        }

        @JvmStatic
        fun createModuleLoader(service: FlVpnService, target: Service): Any = CommonService.createModuleLoader(target)

        @JvmStatic
        fun establishTunnel(service: FlVpnService, target: Service): Any? {
            service.tunnel = runCatching {
                service.Builder()
                    .setSession(target.javaClass.simpleName)
                    .setMtu(9000)
                    .addAddress("172.19.0.1", 30)
                    .addRoute("0.0.0.0", 0)
                    .addDnsServer("172.19.0.2")
                    .establish()
            }.getOrNull()
            return service.tunnel
        }

        @JvmStatic
        fun release(service: FlVpnService, target: Service): Any {
            // Close errors are ignored; because both fields are then set to null, a second release
            // does nothing.
            runCatching { service.tunnel?.close() }
            service.tunnel = null
            service.loader?.uninstallAll()
            service.loader = null
            return Unit
        }

        @JvmStatic
        fun installModules(service: FlVpnService, loader: ModuleLoader): Any = CommonService.installModules(loader)
    }
}
