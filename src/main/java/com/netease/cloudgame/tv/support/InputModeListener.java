/*
 * Lets the overlay assist drive whichever controller is current through three calls: mode updates,
 * focus loss and key dispatch, which returns true when the controller handled the key.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;

/**
 * A controller of the overlay assist (OverlayAssistController and its key and touch controllers):
 * takes the overlay's mode (active: the user switched it), lets go of held input on focus loss,
 * and takes the remote's keys while it is the active one.
 */
public interface InputModeListener {
    void setMode(int mode, boolean active);

    void onFocusLoss();

    boolean dispatchKeyEvent(KeyEvent event);
}
