/* Installs a service's modules in order on the main thread and uninstalls them in reverse. */
package com.mivario.clashx.service

import android.app.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ModuleLoader(val service: Service) {
    /**
     * Main.immediate runs install work on the main thread, right away if already there;
     * SupervisorJob keeps one failing module from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Mutex waiters resume in arrival order, so installs and the final uninstall run one at a time
     * in call order.
     */
    private val lock = Mutex()
    private val modules = mutableListOf<Module>()

    fun install(module: Module) {
        scope.launch {
            lock.withLock {
                module.install()
                // A module is recorded only after its install returns, so one whose install threw
                // is never uninstalled.
                modules.add(module)
            }
        }
    }

    /**
     * Once uninstalling finishes the scope is cancelled, so install calls made afterwards never
     * run.
     */
    fun uninstallAll() {
        scope.launch {
            lock.withLock {
                // Reverse order undoes the latest install first, and each failure is ignored so
                // the remaining modules still uninstall.
                modules.asReversed().forEach { runCatching { it.uninstall() } }
                modules.clear()
            }
        }.invokeOnCompletion { scope.cancel() }
    }
}
