/*
 * Holds drawable resource ids as int constants for use wherever a drawable resource id is
 * expected. Some are fixed literals and the rest are read from the app's generated R class.
 */
package com.netease.cloudgame.tv.support;

public final class DrawableIds {
    /**
     * These four are integer literals, unlike the constants below, which are read from the R
     * class.
     */
    public static final int iconClose=2131165270;
    public static final int iconBack=2131165274;
    public static final int iconMore=2131165301;
    public static final int iconHelp=2131165341;

    public static final int PAD_BACKGROUND = com.netease.android.cloudgame.tv.R.drawable.gaming_pad_bg;
    public static final int pc_keyboard_bg = com.netease.android.cloudgame.tv.R.drawable.gaming_pc_keyboard_bg;

    public static final int commonui_placeholder_error = com.netease.android.cloudgame.tv.R.drawable.pic_error;
    public static final int commonui_placeholder_empty = com.netease.android.cloudgame.tv.R.drawable.pic_empty;
    public static final int ic_payment_mobile_game_member = com.netease.android.cloudgame.tv.R.drawable.ic_payment_mobile_game_member;
    public static final int ic_payment_cloud_components_mini_program = com.netease.android.cloudgame.tv.R.drawable.ic_payment_cloud_components_mini_program;
    public static final int ic_payment_cloud_coins = com.netease.android.cloudgame.tv.R.drawable.ic_payment_cloud_coins;
    public static final int assistOverlayBackground = com.netease.android.cloudgame.tv.R.drawable.gaming_assist_overlay_bg;
}
