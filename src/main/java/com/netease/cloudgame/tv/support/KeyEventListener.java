/*
 * Callback for raw key events and for key-down and key-up codes.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;

public interface KeyEventListener {

    void onKeyEvent(KeyEvent keyEvent);

    void onKeyDown(int i);

    void onKeyUp(int i);
}
