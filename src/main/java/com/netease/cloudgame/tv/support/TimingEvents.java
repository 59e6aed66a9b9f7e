/*
 * Static entry point that hands a TimingListener to TimeKeeper. The listener receives start,
 * screen-change and finish callbacks.
 */
package com.netease.cloudgame.tv.support;

import kotlin.jvm.internal.Intrinsics;

public final class TimingEvents {
    static {
        // Creates an instance and discards it; nothing keeps a reference.
        new TimingEvents();
    }

    private TimingEvents() {
    }

    public interface TimingListener {
        void start();
        void onScreenChanged(String lastScreen, String screen, long totalTime, long changeTime);
        void finish();
    }

    public static final void setListener(TimingListener callback) {
        // A null callback throws here before TimeKeeper sees it.
        Intrinsics.checkNotNullParameter(callback, "callback");
        TimeKeeper.INSTANCE.setListener(callback);

    }
}
