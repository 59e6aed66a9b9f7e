/*
 * Gathers the dimension resource ids of the account, limit-free, play menu, key-mapping and
 * overlay views under short names, so callers reference one place. Each constant is an id, not a
 * size: callers read it through Resources to get pixels, and the result follows the device's
 * density and resource qualifiers.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Dimensions of the account screens.
 */
public final class DimenRes {
    /**
     * The first three come from the account dimensions; fastModeDialogWidth belongs to the launch
     * fast mode dialog.
     */
    public static final int highlightTextSize = R.dimen.account_highlight_text_size;
    public static final int dialog_width_small = R.dimen.account_dialog_width_small;
    public static final int dialogWidth = R.dimen.account_dialog_width;
    public static final int fastModeDialogWidth = R.dimen.launch_fast_mode_dialog_width;

    private DimenRes() {
    }

    // Game limit-free dialog (res/values/limitfree.xml)
    public static final int coverSize = R.dimen.limit_free_cover_size;
    /**
     * The PC cover has its own height and radius next to the shared size and radius.
     */
    public static final int pcCoverHeight = R.dimen.limit_free_pc_cover_height;
    public static final int coverRadius = R.dimen.limit_free_cover_radius;
    public static final int pcCoverRadius = R.dimen.limit_free_pc_cover_radius;
    // The in-play menu (values/play_menu.xml).
    public static final int iconSize = R.dimen.play_menu_icon_size;
    public static final int inputModeTextSize = R.dimen.play_menu_input_mode_text_size;
    public static final int qrcode_size = R.dimen.play_qrcode_size;
    public static final int timer_padding_left = R.dimen.play_menu_timer_padding_left;
    public static final int timer_padding_right = R.dimen.play_menu_timer_padding_right;
    public static final int timer_padding_vertical = R.dimen.play_menu_timer_padding_vertical;
    // The key-mapping layers (PlayInputHandler).
    public static final int key_text_size = R.dimen.play_key_text_size;
    public static final int key_size = R.dimen.play_key_size;
    public static final int key_size_large = R.dimen.play_key_size_large;
    public static final int stick_view_size = R.dimen.play_stick_view_size;
    // OverlayController's state icon.
    public static final int overlayWidth = R.dimen.play_overlay_width;
    public static final int overlayHeight = R.dimen.play_overlay_height;
    public static final int overlayTopMargin = R.dimen.play_overlay_top_margin;
    public static final int overlayLeftMargin = R.dimen.play_overlay_left_margin;
}
