/*
 * Exposes the in-play menu's input-mode title colour id as a static constant.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Colours of the in-play menu.
 */
public final class MoreRes {
    public static final int inputModeTitleColor = R.color.play_menu_input_mode_title;

    private MoreRes() {
    }
}
