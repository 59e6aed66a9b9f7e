package com.netease.cloudgame.tv.support;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;

/**
 * A view that shows a game stream (GamingView, PcGamingView); ViewContextRegistry finds it by its
 * context. The play screens drive the session through it.
 */
public interface VideoSession extends RuntimeFactory.RuntimeProvider, GameRuntime.RtcClientProvider {

    /** Receives the stream statistics the session reports while it runs. */
    interface StateCallback {
        void updateStateData(AppStats stateData);
    }
}
