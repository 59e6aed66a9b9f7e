/*
 * Collects the drawable resource ids of the limit-free dialog, play menu, launch screen, cursor,
 * key-mapping layers and overlay under short names. Each is an id that callers resolve through
 * Resources or hand to a view.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Drawables of the play screens and dialogs.
 */
public final class DrawableRes {
    /**
     * Two placeholder covers, a general one and a PC one.
     */
    public static final int coverPlaceholder = R.drawable.limit_free_cover_placeholder;
    public static final int pcCoverPlaceholder = R.drawable.limit_free_pc_cover_placeholder;

    private DrawableRes() {
    }
    // The in-play menu and launch screens.
    public static final int icon_menu_time_coin = R.drawable.icon_menu_time_coin;
    /**
     * The timer icon variants: coin, coin with VIP, free, free with none left, and VIP.
     */
    public static final int icon_menu_time_coin_vip = R.drawable.icon_menu_time_coin_vip;
    public static final int icon_menu_time_free = R.drawable.icon_menu_time_free;
    public static final int icon_menu_time_free_no_left = R.drawable.icon_menu_time_free_no_left;
    public static final int icon_menu_time_vip = R.drawable.icon_menu_time_vip;
    /**
     * Two instruction images, the first and second page.
     */
    public static final int instructionPlaceholder = R.drawable.pc_operate_instruction_1;
    public static final int instructionPlaceholderSecond = R.drawable.pc_operate_instruction_2;
    public static final int launchBackground = R.drawable.play_launch_bg;
    public static final int nextPage = R.drawable.icon_next_page;
    public static final int previousPage = R.drawable.icon_previous_page;
    /**
     * Unlike its neighbours, this id names a color resource, not a drawable.
     */
    public static final int play_menu_timer_bg = R.color.play_menu_timer_bg;
    public static final int selectedIcon = R.drawable.icon_selected;
    public static final int unselectedIcon = R.drawable.icon_normal;
    /**
     * stateOn and stateOff form the on/off icon pair of a toggle.
     */
    public static final int stateOn = R.drawable.icon_state_on;
    public static final int stateOff = R.drawable.icon_state_off;
    // The cursor and key-mapping layers (PlayInputHandler).
    public static final int cursor_icon = R.drawable.play_cursor_icon;
    /**
     * Normal and large key backgrounds, plus the stick's background.
     */
    public static final int key_background = R.drawable.play_key_background;
    public static final int key_background_large = R.drawable.play_key_background_large;
    public static final int stick_view_background = R.drawable.play_stick_view_background;
    // OverlayController's state icon (selected while the eco toggle is on).
    public static final int overlayIcon = R.drawable.play_overlay_icon;
}
