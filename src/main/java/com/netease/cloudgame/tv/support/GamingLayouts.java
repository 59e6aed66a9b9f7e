/*
 * Holds the layout resource id of the mobile stream view as a static constant.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * The layout of the mobile stream view (GamingView).
 */
public final class GamingLayouts {
    public static final int gamingView = R.layout.gaming_view;

    private GamingLayouts() {
    }
}
