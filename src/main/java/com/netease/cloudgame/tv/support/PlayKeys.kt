/*
 * Key tests for the play dialogs plus two small adapters. KeyCodeHelper.isControllerKey runs
 * exactly KeyFilter.matches, and a null key code fails the KEYCODE_BUTTON_B test, leaving the
 * answer to isBackKey. Toaster.show forwards to ToastUtils.show.
 */
package com.netease.cloudgame.tv.support

import android.view.KeyEvent

/**
 * The keys with which the play dialogs that can't be dismissed end the game instead: back and
 * the gamepad's B.
 */
object KeyFilter {
    @JvmStatic
    fun matches(keyCode: Int?): Boolean = KeyCodeChecker.isBackKey(keyCode) || keyCode == KeyEvent.KEYCODE_BUTTON_B
}

object KeyCodeHelper {
    @JvmStatic
    fun isControllerKey(keyCode: Int?): Boolean = KeyFilter.matches(keyCode)
}

/** An action the play dialogs run on confirm. */
fun interface ActionCallback<T> {
    fun invoke()
}

/** Short toasts under the name the menu's quality panel uses. */
object Toaster {
    @JvmStatic
    fun show(text: String) = ToastUtils.show(text)
}
