package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Colours of the play dialogs and menus.
 */
public final class TitleRes {
    public static final int queue_highlight = R.color.queue_highlight;

    private TitleRes() {
    }
}
