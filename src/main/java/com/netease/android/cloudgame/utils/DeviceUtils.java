/*
 * Derives every device flag from the channel prefix or from the UI mode. getChannel falls back to
 * the default channel, isRestrictedDevice tests for the "tv." prefix, and most other flags simply
 * return that result or the simplified-mode one. isMobileDevice reads the current configuration
 * instead, and isGamePadMode is its negation.
 */
package com.netease.android.cloudgame.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.netease.cloudgame.tv.support.AppInfoUtils;
import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.SdkConfig;

/**
 * The channel this build ships on, and the device quirks that follow from it. The app's own
 * builds carry a "tv." channel; a build for an operator's set-top boxes carries the operator's
 * channel, and those boxes reach only the origin hosts and keep no app in the background.
 */
public class DeviceUtils {

    /**
     * The build's channel, or its default channel when it names none.
     */
    public static String getChannel() {
        SdkConfig appInfo = CGApp.INSTANCE.getAppInfo();
        // Falls back whenever the build's channel is null or empty.
        return TextUtils.isEmpty(appInfo.getNcgChannel()) ? appInfo.getNcgDefaultChannel() : appInfo.getNcgChannel();
    }

    /**
     * Returns the same value as getChannel, as do getVendor and apkChannel.
     */
    public static String channel() {
        return getChannel();
    }

    /**
     * The vendor the SDK config names, which is the channel.
     */
    public static String getVendor() {
        return getChannel();
    }

    public static String getAppVersion(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static boolean isRestrictedDevice() {
        // A channel such as "tv.x" counts as unrestricted; any channel without that exact
        // lowercase prefix, "TV.x" included, is restricted.
        return !getChannel().startsWith("tv.");
    }

    public static boolean isOrientationLocked() {
        // Orientation locking and the origin hosts both follow the channel test alone.
        return isRestrictedDevice();
    }

    public static boolean useOriginHost() {
        return isRestrictedDevice();
    }

    /**
     * On the operator's boxes the navigation bar is hidden for good, so the page does not ask for
     * sticky immersive mode.
     */
    public static boolean shouldHideNavigation() {
        return isRestrictedDevice();
    }

    /**
     * The operator's boxes get the simplified home: no recommendation tab, and the remote's arrows
     * stay inside the page instead of turning it.
     */
    public static boolean isSimplifiedMode() {
        return isRestrictedDevice();
    }

    /**
     * Left and right do not lead focus out of a list in the simplified home.
     */
    public static boolean shouldKeepHorizontalFocus() {
        return isSimplifiedMode();
    }

    /**
     * Whether a list keeps focus at its outer edge (the screen's left or right side).
     */
    public static boolean getScreenConfig() {
        return isSimplifiedMode();
    }

    /**
     * The operator's boxes reach only the origin region, so lists keep only the games online
     * there.
     */
    public static boolean isRegionFilterEnabled() {
        return isRestrictedDevice();
    }

    /**
     * Driven by a remote or gamepad (a TV), so the screens show the keys' hints.
     */
    public static boolean isGamePadMode() {
        return !isMobileDevice();
    }

    /**
     * A phone or tablet rather than a TV: the UI mode is not television.
     */
    public static boolean isMobileDevice() {
        int uiMode = CGApp.INSTANCE.getApplication().getResources().getConfiguration().uiMode;
        // Only the type bits count: a uiMode of 0x14 (night off, television) masks to 0x04 and is
        // not mobile, while 0x11 (night off, normal) is. Watches, cars and desks also count as
        // mobile.
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) != Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The channel the APK was built for (the real-name page's channel). */
    public static String apkChannel() {
        return getChannel();
    }
}
