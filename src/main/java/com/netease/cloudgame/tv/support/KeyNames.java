/*
 * Maps Android key codes to a game mapping's key names and tells which keys drive the cursor; both
 * are pure switch lookups with no state.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;

import androidx.annotation.Nullable;

/**
 * The names a game's key mapping gives the gamepad's and the remote's keys ("button_a",
 * "button_lt", "button_left", "button_ok" ...), and which keys move the mouse cursor.
 */
public final class KeyNames {

    private KeyNames() {
    }

    /** The mapping's name of an Android key code, or null for a key the mapping has no name for. */
    @Nullable
    public static String toKeyName(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                return "button_a";
            case KeyEvent.KEYCODE_BUTTON_B:
                return "button_b";
            case KeyEvent.KEYCODE_BUTTON_X:
                return "button_x";
            case KeyEvent.KEYCODE_BUTTON_Y:
                return "button_y";
            // Shoulder keys: L1 and R1 are the bumpers named lb and rb, while L2 and R2 are the
            // triggers named lt and rt.
            case KeyEvent.KEYCODE_BUTTON_L1:
                return "button_lb";
            case KeyEvent.KEYCODE_BUTTON_R1:
                return "button_rb";
            case KeyEvent.KEYCODE_BUTTON_L2:
                return "button_lt";
            case KeyEvent.KEYCODE_BUTTON_R2:
                return "button_rt";
            // Pressing a thumb stick maps to ls or rs.
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return "button_ls";
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return "button_rs";
            case KeyEvent.KEYCODE_BUTTON_START:
                return "button_start";
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return "button_select";
            case KeyEvent.KEYCODE_DPAD_UP:
                return "button_up";
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return "button_down";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "button_left";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "button_right";
            // OK and Enter share button_ok, so a mapping cannot tell them apart.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return "button_ok";
            // Callers must handle null; for example, KEYCODE_BACK and KEYCODE_MENU both return
            // null.
            default:
                return null;
        }
    }

    /** The d-pad's four directions move the cursor; with confirm, OK, Enter and the A button press it too. */
    public static boolean isSupportedKey(int keyCode, boolean confirm) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            // Unlike KeyCodes.isConfirmKey, the gamepad A button also counts as confirm here. With
            // confirm false these three are rejected, so isSupportedKey(KEYCODE_BUTTON_A, false)
            // is false and only the directions pass.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                return confirm;
            default:
                return false;
        }
    }
}
