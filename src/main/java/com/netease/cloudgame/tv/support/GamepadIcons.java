/*
 * Holds four drawable resource ids as static constants, one confirm and cancel pair per input
 * device. The private constructor keeps the class from being instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Confirm and cancel key icons of the gamepad tips, for a gamepad and for a keyboard or remote.
 */
public final class GamepadIcons {
    public static final int gamepadSure = R.drawable.tv_gamepad_sure;
    public static final int gamepadCancel = R.drawable.tv_gamepad_cancel;
    public static final int keyboardSure = R.drawable.tv_keyboard_sure;
    public static final int keyboardCancel = R.drawable.tv_keyboard_cancel;

    private GamepadIcons() {
    }
}
