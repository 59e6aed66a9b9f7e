package com.netease.cloudgame.tv.support;

import android.content.Context;

public final class FeatureFlags {
    /**
     * The flag lives in the "enhance_sp_privacy" preferences. apply() writes to disk in the
     * background, but isPrivacyAgreed sees the new value at once. It reads false until this is
     * called.
     */
    public static void setPrivacyAgreed() {
        CGApp.INSTANCE.getApplication().getSharedPreferences("enhance_sp_privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("agree", true).apply();
    }

    public static boolean isPrivacyAgreed() {
        return CGApp.INSTANCE.getApplication().getSharedPreferences("enhance_sp_privacy", Context.MODE_PRIVATE)
                .getBoolean("agree", false);
    }

    /**
     * Monitoring (user session, network monitor, crash user id) starts only once the user has
     * agreed to the privacy terms.
     */
    public static boolean isMonitorEnabled() {
        return isPrivacyAgreed();
    }

    /**
     * Behaviour reports, like monitoring, need the privacy agreement.
     */
    public static boolean isEnabled() {
        return isPrivacyAgreed();
    }
}
