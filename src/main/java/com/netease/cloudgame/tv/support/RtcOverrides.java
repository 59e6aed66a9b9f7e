/*
 * One shared instance reads the "_override" text from RtcPrefs on each call.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

/**
 * Engine settings that override the defaults, as text set in RtcPrefs; in force when set.
 */
public final class RtcOverrides {
    private static final RtcOverrides INSTANCE = new RtcOverrides();

    public static RtcOverrides getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // Unset and empty values both count as off; any other text, even whitespace, turns the
        // override on.
        return !TextUtils.isEmpty(getValue());
    }

    public String getValue() {
        return RtcPrefs.INSTANCE.getString("_override", "");
    }
}
