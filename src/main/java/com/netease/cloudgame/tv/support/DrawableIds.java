package com.netease.cloudgame.tv.support;

/**
 * Hard-coded ids, so each must equal the id the build assigns to that drawable.
 */
public final class DrawableIds {
    public static final int iconClose=2131165270;
    public static final int iconBack=2131165274;
    public static final int iconMore=2131165301;
    public static final int iconHelp=2131165341;

    public static final int PAD_BACKGROUND = com.netease.android.cloudgame.tv.R.drawable.gaming_pad_bg;
    public static final int pc_keyboard_bg = com.netease.android.cloudgame.tv.R.drawable.gaming_pc_keyboard_bg;
}
