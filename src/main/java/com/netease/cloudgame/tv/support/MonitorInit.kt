/*
 * Wires account state into crash reporting, push and user config. init starts network monitoring,
 * tags crash reports with the stored user id and registers this object with the account service. A
 * uid change then re-tags crash reports, starts push, may upload logs and refetches user config.
 * Logout clears the user id and config and stops push.
 */
package com.netease.cloudgame.tv.support

import com.netease.android.cloudgame.crash.CrashReporter
import org.webrtcncg.NetworkMonitor

object MonitorInit : AccountChangeListener {
    @JvmStatic
    fun init() {
        NetworkMonitor.getInstance().startMonitoring(CGApp.getApplicationContext())
        CrashReporter.setUserId(UserCenter.getUserId())
        CrashReporter.updateSession()
        // Registers this object for the onUidChanged and onLogout callbacks below.
        ServiceLocator.getPlugin(AccountService::class.java).setListener(this)

        // Passes an already known, non-blank user id to the account service once the listener is
        // set.
        if (!UserCenter.getUserId().isNullOrBlank()) {
            ServiceLocator.getPlugin(AccountService::class.java).setUid(UserCenter.getUserId())
        }
    }

    override fun onUidChanged(uid: String) {
        CrashReporter.setUserId(uid)
        TvPushManager.getInstance().startPushService()
        if (CrashReporter.isEnabled()) {
            ServiceLocator.getPlugin(AccountService::class.java).uploadLogs(5000L)
        }
        UserConfigKv.instance.fetchUserConfig(null, null)

        ExternalDeviceDetector.resetLastReport()
    }

    override fun onLogout() {
        // Undoes onUidChanged: clears the user id and config, then stops push.
        CrashReporter.setUserId("")
        UserConfigKv.instance.clearAll()
        TvPushManager.getInstance().stopPushService()
    }
}
