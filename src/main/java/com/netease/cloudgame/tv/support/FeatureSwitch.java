/*
 * A singleton whose check is a type test: TvActivity and its subclasses pass, and any other
 * activity or null fails.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;

import com.netease.android.cloudgame.tv.TvActivity;

/**
 * Whether the purchase screens (VIP page, line switch) may open over an activity: only the TV
 * home hosts them.
 */
public final class FeatureSwitch {
    public static final FeatureSwitch INSTANCE = new FeatureSwitch();
    /**
     * Two names for one instance.
     */
    public static final FeatureSwitch instance = INSTANCE;

    private FeatureSwitch() {
    }

    public boolean isEnabled(Activity activity) {
        return activity instanceof TvActivity;
    }
}
