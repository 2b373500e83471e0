/* Helpers for the services' foreground notification. */
package com.mivario.clashx.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import android.widget.RemoteViews
import com.mivario.clashx.service.CommonService
import java.util.Locale

/**
 * Low importance keeps the ongoing notification from making sound.
 */
fun ensureNotificationChannel(service: Service) {
    val channel = NotificationChannel(
        GlobalState.NOTIFICATION_CHANNEL,
        service.getString(R.string.notification_channel_name),
        NotificationManager.IMPORTANCE_LOW,
    )
    // If the manager is unavailable, the channel is silently not created.
    service.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
}

fun buildServiceNotification(
    service: Service,
    icon: Int,
    title: String,
    stopText: String,
    content: String,
): Notification {
    // Targets the calling service's own class with ACTION_STOP, and both CommonService and
    // FlVpnService stop themselves on it; request code 0 with FLAG_UPDATE_CURRENT reuses one
    // PendingIntent per service class.
    val stop = PendingIntent.getService(
        service,
        0,
        Intent(service, service.javaClass).setAction(CommonService.ACTION_STOP),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
    val views = RemoteViews(service.packageName, R.layout.notification_vpn)
    val bigViews = RemoteViews(service.packageName, R.layout.notification_vpn_big)
    // Both layouts get the same texts and stop click, so the collapsed and expanded views match.
    for (v in listOf(views, bigViews)) {
        v.setTextViewText(R.id.notification_title, title)
        v.setTextViewText(R.id.notification_text, content)
        v.setTextViewText(R.id.notification_stop, stopText)
        v.setOnClickPendingIntent(R.id.notification_stop, stop)
    }
    // Ongoing and alert-once, so updating the notification does not alert again; the standard
    // action repeats the stop intent for views that ignore the custom layouts.
    return Notification.Builder(service, GlobalState.NOTIFICATION_CHANNEL)
        .setSmallIcon(icon)
        .setContentTitle(title)
        .setContentText(content)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setCustomContentView(views)
        .setCustomBigContentView(bigViews)
        .addAction(Notification.Action.Builder(Icon.createWithResource(service, icon), stopText, stop).build())
        .build()
}

fun formatSpeedLine(context: Context, up: Long, down: Long): String =
    context.getString(R.string.notification_speed, formatBytes(context, up), formatBytes(context, down))

/**
 * Binary thresholds: 500 gives "500" with the b unit, 1536 gives "1.5" with kb, 3145728 gives
 * "3.0" with mb. Locale.US keeps a dot as the decimal separator, and negative counts fall into the
 * first branch.
 */
private fun formatBytes(context: Context, bytes: Long): String = when {
    bytes < 1024L -> context.getString(R.string.notification_unit_b, bytes.toString())
    bytes < 1024L * 1024L ->
        context.getString(R.string.notification_unit_kb, String.format(Locale.US, "%.1f", bytes / 1024.0))
    else ->
        context.getString(R.string.notification_unit_mb, String.format(Locale.US, "%.1f", bytes / (1024.0 * 1024.0)))
}

/**
 * From API 33 a receiver must declare whether it is exported; this one is not, so only the app can
 * reach it.
 */
fun Service.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter) {
    if (Build.VERSION.SDK_INT >= 33) {
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        registerReceiver(receiver, filter)
    }
}

/**
 * Failures are logged rather than thrown; the foreground service type is passed only from API 29,
 * where that overload exists.
 */
fun startForegroundSafely(service: Service, id: Int, notification: Notification, type: Int) {
    runCatching {
        if (Build.VERSION.SDK_INT >= 29) {
            service.startForeground(id, notification, type)
        } else {
            service.startForeground(id, notification)
        }
    }.onFailure { GlobalState.log("startForeground failed: ${it.message}") }
}
