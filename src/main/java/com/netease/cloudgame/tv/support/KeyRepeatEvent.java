/*
 * Carries a key code and a press count inside a message and, once delivered, picks which listener
 * call receives the key.
 */
package com.netease.cloudgame.tv.support;

/**
 * A run of quick presses of one key, counted by KeyPressHandler: a single press reaches the
 * listener as onKeyUp, a double press as onKeyDown, each with the key code.
 */
final class KeyRepeatEvent {
    final int keyCode;
    final int count;

    KeyRepeatEvent(int keyCode, int count) {
        this.keyCode = keyCode;
        this.count = count;
    }

    void dispatch(KeyEventListener listener) {
        // Three or more presses also land in onKeyDown, while a count of 0 or 1 goes to onKeyUp.
        if (count >= 2) {
            listener.onKeyDown(keyCode);
        } else {
            listener.onKeyUp(keyCode);
        }
    }
}
