/*
 * Keeps one process-wide Application in a static field and offers channel, version, home URL and
 * upgrade helpers that use it. attach and checkUpgrade store the activity's application through
 * init, then ask UpgradeManager for an upgrade and open UpgradeActivity with the info it returns.
 * init or attach must run before getContext, which throws while no application is stored.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.netease.android.cloudgame.enhance.upgrade.UpgradeActivity;
import com.netease.android.cloudgame.enhance.upgrade.UpgradeManager;
import com.netease.android.cloudgame.utils.DeviceUtils;

public class ChannelUtils {

    private static final DeviceUtils helper = new DeviceUtils();
    private static Application application;
    private static final ChannelUtils instance = new ChannelUtils();

    public static ChannelUtils getInstance() {
        return instance;
    }

    /**
     * The web home page: the H5 URL of the current environment.
     */
    public String getHomeUrl() {
        return getGlobalConfig().getH5Url();
    }

    /**
     * The launcher's hook: runs the upgrade check for the activity.
     */
    public static void attach(Activity activity) {
        checkUpgrade(activity);
    }

    public static String getChannel() {
        return DeviceUtils.getChannel();
    }

    /**
     * A null argument is ignored, so an application stored earlier is kept.
     */
    public static void init(Application context) {
        if (context != null) {
            application = context;
        }
    }

    public static void checkUpgrade(Activity context) {
        init(context.getApplication());
        // The callback starts UpgradeActivity with the static application, not with the activity.
        UpgradeManager.service.checkUpgrade(application, (info) -> {
            showUpgrade(info);
        });
    }

    private static void showUpgrade(UpdateInfo info) {
        UpgradeActivity.start(application, info);
    }

    public static String getAppVersion() {
        return DeviceUtils.getAppVersion(application);
    }

    public static Context getContext() {
        if (application == null) {
            throw new RuntimeException("");
        }
        return application;
    }

    public static @NonNull UrlBuilder getGlobalConfig() {
        return UrlBuilder.instance;
    }
}
