/*
 * Keeps process-wide state: the Application given to init, fixed notification, channel and intent
 * identifiers, and one shared coroutine scope with a log helper. init must run before application
 * is read, while launch and log can be called at any time.
 */
package com.mivario.clashx.common

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import android.app.Application
import android.util.Log

/**
 * App-wide process singletons.
 */
object GlobalState {

    private const val TAG = "R2D2VPN"

    const val SUBSCRIPTION_NOTIFICATION_ID = 2

    /** Set once at startup by [init]. */
    lateinit var application: Application
        private set

    const val NOTIFICATION_CHANNEL = "r2d2vpn.connection"

    const val NOTIFICATION_ID = 1

    const val MESSAGE_CHANNEL = "r2d2vpn.messages"

    const val INBOX_NOTIFICATION_TAG = "r2d2.inbox"

    const val ACTION_MARK_READ = "com.mivario.clashx.action.MARK_READ"

    /** Route prefix followed by a notice id, see [EXTRA_NOTICE_ID]. */
    const val ROUTE_MARK_READ_PREFIX = "mark_read:"

    const val ROUTE_NOTIFICATIONS = "notifications"

    const val EXTRA_OPEN_ROUTE = "r2d2_open"
    const val EXTRA_SHADE_ID = "r2d2_shade_id"

    const val EXTRA_NOTICE_ID = "r2d2_notice_id"

    const val SUBSCRIPTION_CHANNEL = "r2d2vpn.subscription"

    /**
     * Logs only the throwable's message, so an uncaught coroutine failure is recorded here instead
     * of reaching the default handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        log("uncaught coroutine exception: ${throwable.message}")
    }

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope or its other children,
     * and all of this work runs on Dispatchers.Default.
     */
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler)

    fun init(app: Application) {
        // Reading application before this throws UninitializedPropertyAccessException.
        application = app
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(block = block)
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
