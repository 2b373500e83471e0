/*
 * Checks the foreground notification that services publish from State.notificationParamsFlow, read
 * back from the shadow NotificationManager under GlobalState.NOTIFICATION_ID. One test covers
 * CommonService: fields, channel, foreground id, republishing on change and the stop action. The
 * other covers FlVpnService's speed line. The flow is reset to defaults after each test because
 * State is one process-wide object shared by every test.
 */
package com.mivario.clashx.service.modules

import android.app.Notification
import android.app.NotificationManager
import com.mivario.clashx.common.GlobalState
import com.mivario.clashx.service.CommonService
import com.mivario.clashx.service.FlVpnService
import com.mivario.clashx.service.State
import com.mivario.clashx.service.models.NotificationParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.idleUntil

@RunWith(RobolectricTestRunner::class)
class NotificationModuleTest {
    private val manager = GlobalState.application.getSystemService(NotificationManager::class.java)

    private fun shown(): Notification? = shadowOf(manager).getNotification(GlobalState.NOTIFICATION_ID)

    /**
     * When nothing is shown this yields the text "null", because toString is called on a nullable
     * value.
     */
    private fun text(): String = shown()?.extras?.getCharSequence(Notification.EXTRA_TEXT).toString()

    @After
    fun reset() {
        State.notificationParamsFlow.value = NotificationParams()
    }

    @Test
    fun installPublishesParamsRepublishAndTheStopActionStops() {
        // The params are set before the service is created, so the first notification already
        // carries them.
        State.notificationParamsFlow.value = NotificationParams("VPN on", "Tunnel up", "Halt")
        val controller = Robolectric.buildService(CommonService::class.java).create()
        idleUntil { shown() != null }
        val notification = shown()!!
        assertEquals("VPN on", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tunnel up", text())
        assertEquals("Halt", notification.actions.single().title)
        assertEquals(GlobalState.NOTIFICATION_CHANNEL, notification.channelId)
        assertEquals(GlobalState.NOTIFICATION_ID, shadowOf(controller.get()).lastForegroundNotificationId)

        // An empty contentText makes the republished notification show "Connected" instead.
        State.notificationParamsFlow.value = NotificationParams("Changed", "")
        idleUntil { shown()?.extras?.getString(Notification.EXTRA_TITLE) == "Changed" }
        assertEquals("Connected", text())

        val stop = shadowOf(shown()!!.actions.single().actionIntent)
        assertTrue(stop.isServiceIntent)
        assertEquals(CommonService::class.java.name, stop.savedIntent.component!!.className)
        // Delivering the stop action's saved intent must make the service stop itself. Destroying
        // it then removes the notification.
        controller.withIntent(stop.savedIntent).startCommand(0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
        idleUntil { shown() == null }
    }

    @Test
    fun showSpeedAddsTheTrafficLineAndRemovesIt() {
        State.notificationParamsFlow.value = NotificationParams("VPN", "Base", showSpeed = true)
        val controller = Robolectric.buildService(FlVpnService::class.java).create().startCommand(0, 1)
        // With showSpeed on, a second line such as "↑ 0 B/s ↓ 0 B/s" follows the content text.
        // Turning it off leaves the content alone.
        idleUntil { text().matches(Regex("Base\n↑ \\d+ B/s ↓ \\d+ B/s")) }
        State.notificationParamsFlow.value = NotificationParams("VPN", "Base", showSpeed = false)
        idleUntil { text() == "Base" }
        controller.destroy()
    }
}
