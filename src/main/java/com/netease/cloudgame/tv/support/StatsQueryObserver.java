/*
 * Connects the RTC core's legacy stats observer to a query callback; the callback must not be null
 * and gets the report array as delivered, with no filtering.
 */
package com.netease.cloudgame.tv.support;

import org.webrtcncg.StatsObserver;
import org.webrtcncg.StatsReport;

/**
 * Hands the legacy stats reports to the caller's query callback.
 */
public class StatsQueryObserver implements StatsObserver {
    private final RtcCallbacks.StatsQueryCallback callback;

    public StatsQueryObserver(RtcCallbacks.StatsQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(StatsReport[] reports) {
        callback.onQuery(reports);
    }
}
