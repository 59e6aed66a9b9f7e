/*
 * Remembers the last assist target and forwards only changes to the target listener. setConfig
 * forgets the target, so the next answer is always forwarded, and release empties the overlay
 * layout. The mode, focus and key calls leave input to other controllers, and dispatchKeyEvent
 * always returns false.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The overlay assist's key layout (OverlayAssistController, mode 1). The cloud's assist answers
 * (on_assist) name the target the game offers; each new one goes to the target listener, which
 * puts the overlay on this controller while there is a target and on the touch controller when
 * there is none.
 */
public final class KeyDragController implements InputModeListener {
    private static final String TAG = "RsDragV3";

    private final FrameLayout layout;
    private final TextInputListener targetListener;
    private String target;

    public KeyDragController(FrameLayout layout, Point screenSize, KeyPointerMapper cmdSender, TextInputListener targetListener) {
        this.layout = layout;
        this.targetListener = targetListener;
    }

    public void onAssist(AssistEvent assist) {
        String next = assist.getData();
        // A null-safe comparison: two null answers in a row, or the same target twice, reach the
        // listener only once.
        if (next == null ? target == null : next.equals(target)) {
            return;
        }
        target = next;
        targetListener.accept(next);
    }

    @Override
    public void setMode(int mode, boolean active) {
        Logger.info(TAG, "key mode", mode, target);
    }

    @Override
    public void onFocusLoss() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void setConfig(AssistConfig config) {
        // After this, even an answer equal to the one before the new config is forwarded.
        target = null;
    }

    public void setScale(int scale) {
    }

    public void release() {
        layout.removeAllViews();
    }
}
