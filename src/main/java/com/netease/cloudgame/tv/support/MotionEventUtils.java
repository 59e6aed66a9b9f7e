/*
 * Copies a touch event with MotionEvent.obtain, giving the caller a separate event instance.
 */
package com.netease.cloudgame.tv.support;

import android.view.MotionEvent;

public final class MotionEventUtils {
    /**
     * 获取复制的事件
     */
    public static MotionEvent copyEvent(TouchEventRouter.Listener listener, MotionEvent event) {
        return MotionEvent.obtain(event);
    }
}
