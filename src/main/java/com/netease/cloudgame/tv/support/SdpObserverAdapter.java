/*
 * Implements every SdpObserver callback with a log line only, so a subclass overrides just the
 * callbacks it acts on. Successes go to log and failures to warn, all under the "RTCClient" tag.
 */
package com.netease.cloudgame.tv.support;

import org.webrtcncg.SdpObserver;
import org.webrtcncg.SessionDescription;

/**
 * Logs each SDP step under its name; subclasses override the steps they act on.
 */
public class SdpObserverAdapter implements SdpObserver {
    /**
     * Starts every log line; with the name "offer", a failed set logs "offer onSetFailure "
     * followed by the error text.
     */
    private final String name;

    public SdpObserverAdapter(String name) {
        this.name = name;
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        Core.getLogger().log("RTCClient", name + " onCreateSuccess");
    }

    @Override
    public void onSetSuccess() {
        Core.getLogger().log("RTCClient", name + " onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Core.getLogger().warn("RTCClient", name + " onCreateFailure " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Core.getLogger().warn("RTCClient", name + " onSetFailure " + error);
    }
}
