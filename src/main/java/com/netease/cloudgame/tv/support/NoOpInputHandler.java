/*
 * Input delegate that reports every key and generic motion event as not consumed; subclasses
 * override just the events they handle.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 不处理任何按键事件
 */
public abstract class NoOpInputHandler implements InputMode.Delegate {

    @Override
    public boolean onKeyPressed(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotion(MotionEvent event) {
        return false;
    }
}
