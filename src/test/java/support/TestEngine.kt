/* Test support: plays the Flutter engine for the JVM's one ServicePlugin and runs the main looper while waiting. */
package support

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import app.vpn.ServiceBridge
import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.common.ServiceDelegate
import com.mivario.clashx.service.RemoteService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import servicePlugin.ServicePlugin
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Records how one method call was answered; the fields are volatile so idleUntil, polling on the
 * test thread, sees results set on any other thread.
 */
class Reply : MethodChannel.Result {
    @Volatile var done = false
    @Volatile var value: Any? = null
    @Volatile var error: String? = null
    @Volatile var notImplemented = false

    override fun success(result: Any?) { value = result; done = true }
    /**
     * Only the error code is kept; the message and details are dropped.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode; done = true }
    override fun notImplemented() { notImplemented = true; done = true }
}

object TestEngine {
    val messenger = BinaryMessenger()
    val plugin = ServicePlugin()
    val events = CopyOnWriteArrayList<String>()
    /**
     * Guards onAttachedToEngine so it runs once per JVM, because the plugin and messenger are
     * shared by every test.
     */
    private var attached = false

    /** Attaches once; later calls connect the bridge to the given binder. */
    fun start(binder: IBinder = Robolectric.setupService(RemoteService::class.java).onBind(null)): ServicePlugin {
        val app = GlobalState.application
        // Registered before attaching or reconnecting, so a bindService to RemoteService is
        // answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
        if (!attached) {
            attached = true
            // After attaching, the events stream handler is looked up and started with a sink that
            // appends each event string to events.
            plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger))
            (messenger.handlerFor(ServicePlugin.EVENTS) as EventChannel.StreamHandler).onListen(null) { events.add(it as String) }
        } else {
            // Later calls skip attaching and hand the binder straight to the bridge's connection,
            // as on a reconnect.
            connection().onServiceConnected(ComponentName(app, RemoteService::class.java), binder)
        }
        await { ServiceBridge.getRunTime() }
        return plugin
    }

    /**
     * Dispatches to the channel handler and returns at once, so the Reply may still be pending.
     */
    fun send(method: String, args: Map<String, Any?>? = null) =
        Reply().also { (messenger.handlerFor(ServicePlugin.CHANNEL) as MethodChannel.MethodCallHandler).onMethodCall(MethodCall(method, args), it) }

    fun call(method: String, args: Map<String, Any?>? = null) = send(method, args).also { reply -> idleUntil(15000) { reply.done } }

    fun disconnect() = connection().onServiceDisconnected(ComponentName(GlobalState.application, RemoteService::class.java))

    /**
     * Reaches the private delegateLazy and connection fields by reflection, forcing the lazy;
     * renaming either field breaks this only at run time.
     */
    private fun connection(): ServiceConnection {
        val lazyField = ServiceBridge::class.java.getDeclaredField("delegateLazy").apply { isAccessible = true }
        val delegate = (lazyField.get(ServiceBridge) as Lazy<*>).value as ServiceDelegate<*>
        return ServiceDelegate::class.java.getDeclaredField("connection").apply { isAccessible = true }.get(delegate) as ServiceConnection
    }

    fun rebind(binder: IBinder = Robolectric.setupService(RemoteService::class.java).onBind(null)) {
        disconnect()
        start(binder)
    }
}

/**
 * Runs the main looper until the condition holds, sleeping 2 ms between checks and failing after
 * timeoutMs; a last idle runs any work posted by the step that met the condition.
 */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(2)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Runs block on GlobalState.scope while idling the main looper; runBlocking then only unwraps the
 * finished job's value or rethrows its failure.
 */
fun <T> await(timeoutMs: Long = 15000, block: suspend () -> T): T {
    val job = GlobalState.scope.async { block() }
    idleUntil(timeoutMs) { job.isCompleted }
    return runBlocking { job.await() }
}
