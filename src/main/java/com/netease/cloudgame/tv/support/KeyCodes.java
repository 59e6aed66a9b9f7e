/*
 * Classifies remote key codes with two stateless static checks.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;

/** The remote's key groups: confirm (OK, ENTER) and the four d-pad directions. */
public final class KeyCodes {
    private KeyCodes() {
    }

    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    public static boolean isDirectionKey(int keyCode) {
        // Relies on the four d-pad codes being contiguous in KeyEvent, from UP (19) to RIGHT (22)
        // with DOWN and LEFT between them; DPAD_CENTER (23) lies outside the range.
        return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT;
    }
}
