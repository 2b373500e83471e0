/* A part of a running service that ModuleLoader installs and uninstalls. */
package com.mivario.clashx.service

import android.app.Service

abstract class Module(val service: Service) {
    abstract suspend fun install()

    abstract suspend fun uninstall()
}
