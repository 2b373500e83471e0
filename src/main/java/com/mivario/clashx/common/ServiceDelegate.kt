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

/**
 * T must have a constructor taking (IBinder, ServiceDelegate); onServiceConnected finds it by
 * reflection.
 */
class ServiceDelegate<T : Any>(private val type: Class<T>) {
    /**
     * Holds the wrapper while connected and null otherwise; useService waits on it.
     */
    private val connected = MutableStateFlow<T?>(null)
    private var bound = false

    @Volatile
    var onDisconnect: ((String) -> Any?)? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            if (binder != null) {
                // Every connection builds a new wrapper, so a reconnect replaces the instance
                // earlier callers saw.
                connected.value = type.getDeclaredConstructor(IBinder::class.java, ServiceDelegate::class.java).newInstance(binder, this@ServiceDelegate)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) = lost("service disconnected")

        override fun onBindingDied(name: ComponentName?) = lost("binding died")
    }

    /**
     * Clearing bound lets bind() bind again, clearing connected makes new useService calls wait,
     * and errors from the handler are swallowed.
     */
    private fun lost(message: String) {
        synchronized(this) { bound = false }
        connected.value = null
        runCatching { onDisconnect?.invoke(message) }
    }

    /**
     * Does nothing while bound; if bindService returns false, bound stays false and a later call
     * retries.
     */
    fun bind() {
        synchronized(this) {
            if (bound) return
            val app = GlobalState.application
            bound = app.bindService(Intent(app, RemoteService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The timeout covers waiting for a connection and running the block together; a timeout or an
     * exception from the block becomes a failed Result instead of propagating.
     */
    suspend fun <R> useService(timeoutMs: Long = DEFAULT_TIMEOUT_MS, block: suspend (T) -> R): Result<R> =
        runCatching {
            withTimeout(timeoutMs) { block(connected.filterNotNull().first()) }
        }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 10000L

        /**
         * Lets callers write ServiceDelegate<Foo>() and have the class taken from the type
         * argument.
         */
        inline operator fun <reified T : Any> invoke() = ServiceDelegate(T::class.java)
    }
}
