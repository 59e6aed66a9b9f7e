package com.netease.cloudgame.tv.support;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public interface InputChannel extends InputSink {
    /**
     * 注册回调
     */
    void setCallback(@SuppressWarnings("unused") Sender callback);

    interface Sender {

        View createView(ViewParams params);

        View createViewAt(PointF position, FrameLayout layout);

        void onFocusChanged(boolean focus);

        void onLayoutChanged(boolean layout, boolean x, boolean y, boolean orientationChanged);

        void onCommand(int tag, @Nullable Object params);

        void onMessage(int type, String data);

        boolean onTouchEvent(MotionEvent event);

        boolean onKeyEvent(KeyEvent event);
    }
}
