package com.netease.cloudgame.tv.support;

/**
 * A view that shows a game stream (GamingView, PcGamingView); ViewContextRegistry finds it by its
 * context. The play screens drive the session through it.
 */
public interface VideoSession {

    /** Receives the stream statistics the session reports while it runs. */
    interface StateCallback {
        void updateStateData(AppStats stateData);
    }
}
