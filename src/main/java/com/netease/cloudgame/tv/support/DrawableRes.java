package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Drawables of the play screens and dialogs.
 */
public final class DrawableRes {
    public static final int coverPlaceholder = R.drawable.limit_free_cover_placeholder;
    public static final int pcCoverPlaceholder = R.drawable.limit_free_pc_cover_placeholder;

    private DrawableRes() {
    }
}
