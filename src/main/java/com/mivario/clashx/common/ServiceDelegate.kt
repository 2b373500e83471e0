/* Binds RemoteService and runs useService blocks on its binder, wrapped as T, once connected. */
package com.mivario.clashx.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.mivario.clashx.service.RemoteService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

class ServiceDelegate<T : Any> private constructor(private val create: (IBinder, ServiceDelegate<T>) -> T) {
    private val connected = MutableStateFlow<T?>(null)
    private var bound = false

    /** Told of a lost connection, with what was lost. */
    @Volatile
    var onDisconnect: ((String) -> Any?)? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            if (binder != null) connected.value = create(binder, this@ServiceDelegate)
        }

        override fun onServiceDisconnected(name: ComponentName?) = lost("service disconnected")

        override fun onBindingDied(name: ComponentName?) = lost("binding died")
    }

    private fun lost(message: String) {
        synchronized(this) { bound = false }
        connected.value = null
        runCatching { onDisconnect?.invoke(message) }
    }

    fun bind() {
        synchronized(this) {
            if (bound) return
            val app = GlobalState.application
            bound = app.bindService(Intent(app, RemoteService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    /** Runs block on the connected service; a timeout waiting for it, or an error, is a failure. */
    suspend fun <R> useService(timeoutMs: Long = DEFAULT_TIMEOUT_MS, block: suspend (T) -> R): Result<R> =
        runCatching {
            withTimeout(timeoutMs) { block(connected.filterNotNull().first()) }
        }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 10000L

        inline operator fun <reified T : Any> invoke(): ServiceDelegate<T> = create(T::class.java)

        @PublishedApi
        internal fun <T : Any> create(type: Class<T>): ServiceDelegate<T> {
            val constructor = type.getDeclaredConstructor(IBinder::class.java, ServiceDelegate::class.java)
            return ServiceDelegate { binder, delegate -> constructor.newInstance(binder, delegate) }
        }
    }
}
