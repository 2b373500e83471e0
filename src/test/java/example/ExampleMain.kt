/* The README's example: plays the Flutter engine and prints each reply and event. mvn -q test -Dtest=ExampleMain */
package example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService
import support.TestEngine
import support.idleUntil

@RunWith(RobolectricTestRunner::class)
class ExampleMain {
    @Test
    fun run() {
        // A null prepare result makes the shadow report VPN consent as held, so vpnStart goes
        // ahead without a consent screen.
        ShadowVpnService.setPrepareResult(null)
        TestEngine.start()
        val calls = listOf(
            "eventListener" to null,
            "startListener" to null,
            "vpnStart" to mapOf("enable" to true),
            "parseDelay" to null,
            "updateNotificationParams" to mapOf("title" to "Example VPN", "contentText" to "Tunnel up", "showSpeed" to true),
            "getTraffic" to null,
            "fetchStartVpnTask" to null,
            "stopService" to null,
        )
        // Calls run in list order, each waiting for its reply. eventListener and startListener
        // come first so that later events are heard, and a failed call prints its error instead of
        // a value.
        for ((method, args) in calls) {
            val reply = TestEngine.call(method, args)
            println("$method -> " + (reply.error?.let { "error $it" } ?: reply.value))
        }
        // Events arrive asynchronously, so the test waits until at least two are collected before
        // printing them.
        idleUntil { TestEngine.events.size >= 2 }
        TestEngine.events.forEach { println("event: $it") }
    }
}
