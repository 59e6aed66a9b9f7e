/*
 * Looks up colors, pixel dimensions and formatted strings by resource id through the application
 * held by CGApp.INSTANCE, so callers need no Context. The unsuffixed methods forward to the "2"
 * variants, and isActivityAlive forwards to ViewUtils.
 */
package com.netease.cloudgame.tv.support;

public class ResourceUtils {
    public static int getColor2(int resId) {
        return CGApp.INSTANCE.getApplication().getResources().getColor(resId);
    }

    public static int getDimensionPixelSize2(int resId) {
        return CGApp.INSTANCE.getApplication().getResources().getDimensionPixelSize(resId);
    }

    public static String getString2(int resId, Object... args) {
        return CGApp.INSTANCE.getApplication().getResources().getString(resId, args);
    }

    public static int getDimensionPixelSize(int resId) {
        return getDimensionPixelSize2(resId);
    }

    public static String getString(int resId, Object... args) {
        return getString2(resId, args);
    }

    public static boolean isActivityAlive(android.app.Activity activity) {
        return ViewUtils.isActivityAlive(activity);
    }
}
