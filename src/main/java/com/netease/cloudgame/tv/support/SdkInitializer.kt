package com.netease.cloudgame.tv.support

import android.app.Application
import android.os.Build
import com.netease.android.cloudgame.utils.DeviceUtils

/**
 * Helper for initializing the SDK.
 */
object SdkInitializer {
    @JvmStatic
    fun initialize(application: Application) {
        ServiceLocator.getInstance().isCustomized = false
        val config = ClientConfig()
        config.appKey = UrlBuilder.instance.appKey()
        config.channelId = UrlBuilder.instance.channelId()
        config.appId = UrlBuilder.instance.appId()
        config.isDebugMode = UrlBuilder.instance.isDebugMode()
        config.platformType = AppInfoUtils.getPlatformType(application)
        config.deviceType = "tv.platform"
        config.vendor = DeviceUtils.getVendor()
        config.isTestMode = false
        config.isAutoRetry = true
        config.isAutoReconnect = false
        config.isCacheEnabled = true
        config.isReportEnabled = false
        config.isKeepAlive = false
        config.isOfflineMode = true
        config.isSilentMode = false
        // Builds an identity string, e.g.
        // "NetEaseCloudGame.TV(versionName:1.0;versionCode:1;channel:x;sdk:28;device:y;) ".
        config.deviceModel = "NetEaseCloudGame.TV(versionName:" +
                AppInfoUtils.getVersionName(application) +
                ";versionCode:" + AppInfoUtils.getVersionCode() +
                ";channel:" + DeviceUtils.getVendor() + // chanel/vendor
                ";sdk:" + Build.VERSION.SDK_INT +
                ";device:" + DeviceInfo.getModel() +
                ";) "
        config.serverType = ClientConfig.ServerType.DEFAULT
        config.timeoutSeconds = 20
        // Every config field is set before setup hands it over.
        ServiceLocator.getInstance().setup(application, config)
        ApiVersionHelper.prepare()
        StatsSwitch.setEnabled(false)
    }
}
