/*
 * Consumes every event of the bound key and turns each first press into two onTap calls, one at
 * once and one posted to the main handler GAP_MS later.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A remote key mapped to "DoubleTap" (VirtualStickHandler): one press of the key taps its point
 * twice. The tap (onTap: press and quick release of the point) runs at once and again GAP_MS
 * later. The key's other events are taken too, so nothing else acts on them.
 */
public final class DoubleTapDetector {
    private static final long GAP_MS = 100L;

    private final Function0<Unit> onTap;
    private int keyCode = KeyEvent.KEYCODE_UNKNOWN;
    private final Runnable secondTap;

    public DoubleTapDetector(Function0<Unit> onTap) {
        this.onTap = onTap;
        this.secondTap = onTap::invoke;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean onKeyEvent(KeyEvent event) {
        // Until setKeyCode is called, only KEYCODE_UNKNOWN events match.
        if (event.getKeyCode() != keyCode) {
            return false;
        }
        // Auto-repeats and key-ups are swallowed without a tap, so holding the key still yields
        // one double tap.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            onTap.invoke();
            NApiHelper.getMainHandler().postDelayed(secondTap, GAP_MS);
        }
        return true;
    }
}
