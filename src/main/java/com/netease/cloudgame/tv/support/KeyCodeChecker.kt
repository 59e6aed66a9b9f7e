package com.netease.cloudgame.tv.support

import android.view.KeyEvent

/**
 * Every check here returns false for a null key code.
 */
object KeyCodeChecker {
    /**
     * 确认键
     *
     * @param keyCode 按下的键
     * @return true = 是确认键，false = 不是确认键
     */
    fun isConfirmKey(keyCode: Int?): Boolean {
        // Enter, gamepad A and D-pad center all count as confirm.
        return keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_BUTTON_A
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
    }

    /**
     * 返回键
     *
     * @param keyCode 按下的键
     * @return true = 是返回键，false = 不是返回键
     */
    fun isBackKey(keyCode: Int?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_ESCAPE
    }

    fun isKeyCode107(
        keyCode: Int?
    ): Boolean {
        return keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR
    }

    /** A key that triggers the focused control: the confirm keys. */
    fun isTriggerKey(keyCode: Int?): Boolean = isConfirmKey(keyCode)
}
