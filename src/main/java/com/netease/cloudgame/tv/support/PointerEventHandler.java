/*
 * Declares a handler that takes string actions through dispatch and reports pointer states with
 * target points, named events and block changes to one nullable listener.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.PointF;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

public interface PointerEventHandler {
    void setListener(@Nullable Listener listener);

    void dispatch(String action);

    interface Listener {

        @UiThread
        void onPointer(int state, PointF target);

        void onEvent(String event, String args);

        boolean onBlockChanged(boolean blocked);
    }
}
