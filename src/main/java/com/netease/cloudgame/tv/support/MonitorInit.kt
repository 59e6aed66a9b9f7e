package com.netease.cloudgame.tv.support

import com.netease.android.cloudgame.crash.CrashReporter
import org.webrtcncg.NetworkMonitor

object MonitorInit : ResultCallback {
    @JvmStatic
    fun initUserSession() {
        NetworkMonitor.getInstance().k(CGApp.getApplicationContext())
        CrashReporter.setUserId(UserCenter.getUserId())
        CrashReporter.updateSession()
        // Registers this object for the onError and onSuccess callbacks below.
        ServiceLocator.getPlugin(AccountService::class.java).playerListener = this

        // The session id is set only for a non-blank user id; otherwise it keeps its earlier
        // value.
        if (!UserCenter.getUserId().isNullOrBlank()) {
            ServiceLocator.getPlugin(AccountService::class.java).sessionId = UserCenter.getUserId()
        }
    }

    override fun onError(uid: String) {
        CrashReporter.setUserId(uid)
        TvPushManager.getInstance().startPushService()
        // User logs are pulled only while crash reporting is enabled.
        if (CrashReporter.isEnabled()) {
            ServiceLocator.getPlugin(AccountService::class.java).triggerPullUserLogs(5000L)
        }
        UserConfigKv.instance.fetchUserConfig(null, null)

        ExternalDeviceDetector.resetLastReport()
    }

    override fun onSuccess() {
        // Undoes onError: clears the user id and config, then stops push.
        CrashReporter.setUserId("")
        UserConfigKv.instance.clearAll()
        TvPushManager.getInstance().stopPushService()
    }
}
