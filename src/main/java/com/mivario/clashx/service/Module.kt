/*
 * A part of a running service that ModuleLoader installs when the service starts and uninstalls
 * when it stops.
 */
package com.mivario.clashx.service

import android.app.Service

abstract class Module(val service: Service) {
    abstract suspend fun install()

    abstract suspend fun uninstall()
}
