/* The foreground service without a tunnel (VpnOptions.enable false). */
package com.mivario.clashx.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.mivario.clashx.service.modules.NotificationModule

class CommonService : Service() {
    private var loader: ModuleLoader? = null

    override fun onCreate() {
        super.onCreate()
        // The first lookup's result must be a ModuleLoader or the cast throws here; that loader is
        // then handed to the second lookup.
        loader = (ServiceLookupAction(2).invoke(this) as ModuleLoader).also { ServiceLookupAction(3).invoke(it) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        if (intent?.action == ACTION_STOP) stopSelf()
        return START_NOT_STICKY
    }

    /**
     * Modules are uninstalled before RemoteService is told, and it marks the run stopped only if
     * this class is the one it started.
     */
    override fun onDestroy() {
        loader?.uninstallAll()
        loader = null
        RemoteService.serviceStopped(this)
        super.onDestroy()
    }

    /**
     * Not bindable; clients talk to RemoteService instead.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_STOP = "com.mivario.clashx.action.STOP_SERVICE"

        @JvmStatic
        fun createModuleLoader(service: Service): Any = ModuleLoader(service)

        /**
         * Installs the notification module and returns Unit typed as Any.
         */
        @JvmStatic
        fun installModules(loader: ModuleLoader): Any {
            loader.install(NotificationModule(loader.service))
            return Unit
        }
    }
}
