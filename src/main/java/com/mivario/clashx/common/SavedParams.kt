/* Settings kept in SharedPreferences. */
package com.mivario.clashx.common

import android.content.Context
import android.content.SharedPreferences

object SavedParams {
    private const val PREFS = "saved_params"
    private const val KEY_CONTENT = "notification_content"
    private const val KEY_SPEED = "notification_speed"
    private const val KEY_VPN_ACTIVE = "vpn_active"

    /**
     * Looked up on every access, so GlobalState.application must be set before the first read.
     */
    private val prefs: SharedPreferences
        get() = GlobalState.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * With no saved content, the localized connected string is shown instead.
     */
    fun loadNotificationContent(): String =
        prefs.getString(KEY_CONTENT, null)
            ?: GlobalState.application.getString(R.string.notification_connected)

    fun loadNotificationSpeed(): Boolean = prefs.getBoolean(KEY_SPEED, false)

    fun setVpnActive(active: Boolean) {
        // apply stores the value in memory at once and writes to disk later, reporting no failure.
        prefs.edit().putBoolean(KEY_VPN_ACTIVE, active).apply()
    }
}
