/*
 * Gives the pay screens' 5dp dimension resource a constant name; the value is an id, not pixels.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Dimension resources of the pay screens (res/values/vip.xml).
 */
public final class DimenIds {
    public static final int dp5px = R.dimen.d5;

    private DimenIds() {
    }
}
