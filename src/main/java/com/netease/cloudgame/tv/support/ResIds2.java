package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * View ids of the stream views and of the PC keyboards (layouts gaming_view, pc_gaming_view,
 * pc_keyboard_container, pc_text_pad, pc_number_pad).
 */
public final class ResIds2 {
    public static final int gamingView = R.id.gaming_view;
    /** The one id of either stream view, which LaunchDelegate looks its last view up by. */
    public static final int pcGamingView = R.id.gaming_view;
    public static final int mobileInputView = R.id.mobile_input_view;
    public static final int pcInputView = R.id.pc_input_view;
    public static final int rtcContainer = R.id.rtc_container;
    public static final int ibKeyboardClose = R.id.ib_keyboard_close;
    public static final int pc_keyboard_dismiss = R.id.pc_keyboard_dismiss;
    public static final int pc_keyboard_input = R.id.pc_keyboard_input;
    public static final int pc_keyboard_panel = R.id.pc_keyboard_panel;
    public static final int TEXT_PANEL = R.id.text_panel;
    public static final int TEXT_HIDE = R.id.text_hide;
    public static final int TEXT_CAPS = R.id.text_caps;
    public static final int TEXT_TOOL = R.id.text_tool;
    public static final int TEXT_TO_LOCAL = R.id.text_to_local;
    public static final int TEXT_TO_NUMBER = R.id.text_to_number;
    public static final int NUMBER_PANEL = R.id.number_panel;
    public static final int NUMBER_HIDE = R.id.number_hide;
    public static final int NUMBER_TO_TEXT = R.id.number_to_text;

    private ResIds2() {
    }
}
