/*
 * Reads version, flavour and revision from the SdkConfig that CGApp holds, and adds two device
 * checks. The Context overloads of getPlatform and of the version getters ignore their context and
 * delegate, so both signatures give the same value. Each getter reads CGApp.INSTANCE again, so the
 * app info must be set before the first call.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The build's own facts (version, platform, revision), read from the app info that
 * CloudGameApplication hands to CGApp.
 */
public final class AppInfoUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static SdkConfig appInfo() {
        return CGApp.INSTANCE.getAppInfo();
    }

    /**
     * Upper-case hex, two digits a byte; empty for null (a digest that could not be made).
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xF masks undo sign extension. For the byte 0xA7 (-89), (b >> 4) & 0xF is 10
            // and b & 0xF is 7, giving "A7".
            builder.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
        }
        return builder.toString();
    }

    /**
     * The platform id ClientConfig.getClientType reads: 6 for the "platform" build, 5 for the
     * stand-alone apk.
     */
    public static int getPlatformType(Context context) {
        // The literal comes first, so a null flavour gives 5 instead of throwing.
        return "platform".equals(appInfo().getProductFlavor()) ? 6 : 5;
    }

    public static int getPlatform(Context context) {
        return getPlatformType(context);
    }

    public static String getVersionName() {
        return appInfo().getVersionName();
    }

    public static String getVersionName(Context context) {
        return getVersionName();
    }

    public static String getVersion(Context context) {
        return getVersionName();
    }

    /**
     * Whether the app supports this device: Android 5.0 or newer, the minimum VersionGuard holds to.
     */
    public static boolean isSupported(Context context) {
        // 21 is LOLLIPOP; the context is not used.
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Whether the device's own settings screen can be opened, which the title bar's settings
     * button does.
     */
    public static boolean isSettingsEnabled(Context context) {
        // resolveActivity returns null when no installed activity handles ACTION_SETTINGS.
        return new Intent(Settings.ACTION_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static int getVersionCode() {
        return appInfo().getVersionCode();
    }

    public static String revision() {
        return appInfo().getGitRevision();
    }

    /**
     * The release name crash reports carry, e.g. "1.4.2.6-512".
     */
    public static String sentryVersionName() {
        return getVersionName() + "-" + getVersionCode();
    }

    /**
     * What the package name adds to the app's base package, e.g. "tv" for
     * com.netease.android.cloudgame.tv; empty when it adds nothing.
     */
    public static String getAppSuffix(Context context) {
        String base = "com.netease.android.cloudgame";
        String packageName = context.getPackageName();
        // The dot is required, and the + 1 skips it. base + ".tv" gives "tv", base + ".tv.beta"
        // gives "tv.beta", and base alone or base + "tv" gives "".
        return packageName.startsWith(base + ".") ? packageName.substring(base.length() + 1) : "";
    }
}
