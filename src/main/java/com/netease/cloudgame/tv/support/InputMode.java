/*
 * Declares the PC input contract. A single delegate hears keys, motion, mouse lock, modifier, text
 * and mode changes, while callers push back-key events, keyboard modes and numeric actions in. The
 * enums name the soft keyboard modes and the mouse kinds, and StateEvent wraps one state code.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The PC input of a session (PcInputHandlerImpl): receives key events, actions and keyboard
 * changes, and reports input to one delegate.
 */
public interface InputMode extends InputSink {
    enum InputModeUnspecified {
        HIDE, TEXT, LOCAL, NUMBER, UNSPECIFIED
    }

    enum MouseType {
        NONE,
        // 触屏模式
        TOUCH_MOUSE,
        // 移动鼠标
        MOVE_MOUSE,
        GAME_PAD_RIGHT_BALL,
        MOBILE_MOVE_MOUSE
    }

    interface Delegate {
        boolean onKeyPressed(KeyEvent event);

        boolean onGenericMotion(MotionEvent event);

        void onMouseLockChanged(boolean locked);

        void onModifiersChanged(boolean ctrl, boolean alt, boolean shift, boolean meta);

        void onTextInput(int unicode, String text);

        void onModeChanged(InputModeUnspecified mode);
    }

    /**
     * An input state change, one int code (3 refocus, 10/11 capture off/on).
     */
    class StateEvent {
        public final int code;

        public StateEvent(int val) {
            code = val;
        }
    }

    boolean handleBackKey(KeyEvent event);

    void setDelegate(InputMode.Delegate listener);

    void changeKeyboard(InputModeUnspecified unspecified);

    void dispatchAction(int action);
}
