/*
 * Holds the ids of the title bar's lantern view and the loading view's description text under
 * short names; the class cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * View ids that the title bar and the loading view look up.
 */
public final class Ids {
    public static final int titleLantern = R.id.view_title_lantern;
    public static final int loading_desc = R.id.loading_desc;

    private Ids() {
    }
}
