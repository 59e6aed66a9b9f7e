package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Receives key events and input mode changes, and reports input to one listener.
 */
public interface InputDispatcher extends InputSink {
    enum InputModeUnspecified {
        HIDE, TEXT, LOCAL, NUMBER, UNSPECIFIED
    }

    enum MouseMode {
        NONE,
        // 触屏模式
        TOUCH_MOUSE,
        // 移动鼠标
        MOVE_MOUSE,
        GAME_PAD_RIGHT_BALL,
        MOBILE_MOVE_MOUSE
    }

    interface InputListener {
        boolean onKeyPressed(KeyEvent event);

        boolean onGenericMotion(MotionEvent event);

        void onMouseLockChanged(boolean locked);

        void onModifiersChanged(boolean ctrl, boolean alt, boolean shift, boolean meta);

        void onTextInput(int unicode, String text);

        void onModeChanged(InputModeUnspecified mode);
    }

    /**
     * Immutable wrapper around one int.
     */
    class IntHolder {
        public final int value;

        public IntHolder(int val) {
            value = val;
        }
    }

    boolean handleKeyEvent(KeyEvent event);

    void setInputListener(InputDispatcher.InputListener listener);

    void setInputMode(InputModeUnspecified unspecified);
}
