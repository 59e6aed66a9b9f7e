package com.netease.cloudgame.tv.support;

/**
 * Build numbers as the SDK config and the request headers read them.
 */
public final class SystemUtils {
    public static int getBuildNumber() {
        return AppInfoUtils.getVersionCode();
    }

    /**
     * The platform id of this build (see AppInfoUtils.getPlatformType).
     */
    public static int getConfigValue() {
        return AppInfoUtils.getPlatformType(CGApp.INSTANCE.getApplicationContext());
    }
}
