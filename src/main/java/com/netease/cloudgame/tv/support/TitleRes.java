/*
 * Holds colour resource ids under short names for Java and Kotlin callers. The values are ids
 * still to be resolved, not colours.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Colours of the play dialogs and menus.
 */
public final class TitleRes {
    public static final int queue_highlight = R.color.queue_highlight;
    public static final int freeAfterColor = R.color.limit_free_after;
    public static final int originalPriceColor = R.color.limit_free_original_price;

    private TitleRes() {
    }
    // The in-play menu's panels.
    public static final int menuBackground = R.color.play_menu_bg;
    /**
     * This is the same colour resource as menuBackground.
     */
    public static final int panelBackground = R.color.play_menu_bg;
}
