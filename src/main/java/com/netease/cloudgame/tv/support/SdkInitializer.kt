/*
 * Builds one client configuration from the URL builder's keys, application and device details plus
 * fixed switches, passes it with the application to the service locator's init, then runs the
 * API-version preparation and turns statistics off. isCustomized is assigned before init is
 * called, so the flag is already false when init runs.
 */
package com.netease.cloudgame.tv.support

import android.app.Application
import android.os.Build
import com.netease.android.cloudgame.utils.DeviceUtils

/**
 * Helper for initializing the SDK.
 */
object SdkInitializer {
    @JvmStatic
    fun init(application: Application) {
        ServiceLocator.getInstance().isCustomized = false
        val config = ClientConfig()
        config.appKey = UrlBuilder.instance.appKey()
        config.channelId = UrlBuilder.instance.channelId()
        config.appId = UrlBuilder.instance.appId()
        config.debugMode = UrlBuilder.instance.isDebugMode()
        config.platformType = AppInfoUtils.getPlatformType(application)
        config.deviceType = "tv.platform"
        config.vendor = DeviceUtils.getVendor()
        config.testMode = false
        config.autoRetry = true
        config.autoReconnect = false
        config.cacheEnabled = true
        config.reportEnabled = false
        config.keepAlive = false
        config.offlineMode = true
        config.silentMode = false
        // Fields sit inside parentheses, separated by semicolons, and the string ends with ";) "
        // including a trailing space. The channel field carries the vendor, the same value as
        // config.vendor.
        config.deviceModel = "NetEaseCloudGame.TV(versionName:" +
                AppInfoUtils.getVersionName(application) +
                ";versionCode:" + AppInfoUtils.getVersionCode() +
                ";channel:" + DeviceUtils.getVendor() + // chanel/vendor
                ";sdk:" + Build.VERSION.SDK_INT +
                ";device:" + DeviceInfo.getDeviceName() +
                ";) "
        config.serverType = ClientConfig.ServerType.DEFAULT
        config.timeoutSeconds = 20
        ServiceLocator.getInstance().init(application, config)
        ApiVersionHelper.prepare()
        StatsSwitch.setEnabled(false)
    }
}
