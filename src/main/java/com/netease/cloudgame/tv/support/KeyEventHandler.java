/*
 * Single-method contract for receiving Android key events and returning a boolean.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean handleKeyEvent(KeyEvent event);
}
