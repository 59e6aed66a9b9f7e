/*
 * Constant layout resource ids. All of them come from the generated R class except layoutId, which
 * is a fixed literal.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

public final class LayoutIds {
    public static final int layoutId = 2131296616;

    public static final int viewMyInfo = R.layout.view_my_info;

    public static final int pcGamingView = R.layout.pc_gaming_view;
    public static final int TEXT_PAD_LAYOUT = R.layout.pc_text_pad;
    public static final int NUMBER_PAD_LAYOUT = R.layout.pc_number_pad;
    public static final int pc_keyboard_container = R.layout.pc_keyboard_container;
}
