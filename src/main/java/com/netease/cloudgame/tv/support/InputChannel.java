/*
 * Extends InputSink with a way to register a Sender callback and to set an input mode. Sender is
 * the host side: it builds key and cursor views and receives touch, key, gamepad, device-state,
 * input and QR code events. Every Sender method with a default does nothing or returns null, so
 * only cursor, touch and key handling must be written.
 */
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
    void setInputHandler(@SuppressWarnings("unused") Sender callback);

    void setInputMode(int mode);

    interface Sender {

        default View createKeyView(KeyViewData params) {
            return null;
        }

        View createCursorView(PointF position, FrameLayout layout);

        default void onGamePadConnectionChanged(boolean connected) {
        }

        default void onDeviceChange(boolean isMobile, boolean isConnected, boolean windowFocused, boolean hovering) {
        }

        default void onInputEvent(int event, @Nullable Object data) {
        }

        default void onQrCodeResponse(int errCode, String url) {
        }

        boolean onTouchEvent(MotionEvent event);

        boolean onKeyEvent(KeyEvent event);
    }
}
