/*
 * Static lookups of app version data, the platform id, free storage, the display refresh rate and
 * whether the payment apps are installed.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.view.WindowManager;

/**
 * Build numbers as the SDK config and the request headers read them, and the device facts the
 * play runtime reports.
 */
public final class SystemUtils {
    public static int getBuildNumber() {
        return AppInfoUtils.getVersionCode();
    }

    /**
     * The app's version name, as the stats rows report it (app_ver).
     */
    public static String getVersion() {
        return AppInfoUtils.getVersionName();
    }

    /**
     * The platform id of this build (see AppInfoUtils.getPlatformType).
     */
    public static int getConfigValue() {
        return AppInfoUtils.getPlatformType(CGApp.INSTANCE.getApplicationContext());
    }

    /**
     * The free space of the app's storage, in bytes, as the device info reports it.
     */
    public static String getAppStorage(Context context) {
        // Usable bytes on the files directory's volume, returned as a decimal string such as
        // "1073741824".
        return String.valueOf(context.getFilesDir().getUsableSpace());
    }

    /**
     * Whether the screen refreshes at about 60 Hz or more, so a 60 fps stream can be shown.
     */
    public static boolean supportsHighFps() {
        WindowManager wm = (WindowManager) CGApp.INSTANCE.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The 59 threshold lets a 59.94 Hz display count while a 50 Hz one does not; a null
        // WindowManager gives false.
        return wm != null && wm.getDefaultDisplay().getRefreshRate() >= 59f;
    }

    /** Whether the Alipay app is on the device, so a payment can be handed to it. */
    public static boolean isAlipayInstalled() {
        return isInstalled("com.eg.android.AlipayGphone");
    }

    /** Whether the WeChat app is on the device, so a payment can be handed to it. */
    public static boolean isWeChatInstalled() {
        return isInstalled("com.tencent.mm");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot see, and that becomes
     * false; flags 0 asks for basic info only.
     */
    private static boolean isInstalled(String packageName) {
        try {
            CGApp.INSTANCE.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
