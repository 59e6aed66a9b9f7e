/*
 * Keeps at most one data channel for the session. setup always closes the previous channel before
 * it may open a new one, so repeated setups never leave two open. close can be called any number
 * of times and does nothing once the channel is gone.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;

import org.webrtcncg.DataChannel;
import org.webrtcncg.PeerConnection;

/**
 * Owns the session's one data channel, opened on the peer connection when the server supports it.
 */
public final class DataChannelManager {
    private static final String LABEL = "cg";

    @Nullable
    private DataChannel channel;
    @Nullable
    private ExecutorService executor;

    /**
     * Closes any earlier channel first; when disabled no new one is made.
     */
    public void setup(boolean enabled, DataChannel.Init config, @Nullable PeerConnection peerConnection, ExecutorService executor) {
        // Closes before checking enabled, so a setup that is disabled or has no peer connection
        // still tears down the old channel.
        close();
        this.executor = executor;
        if (!enabled || peerConnection == null) {
            return;
        }
        // createDataChannel may return no channel, and the log line records whether it did.
        channel = peerConnection.createDataChannel(LABEL, config);
        Core.getLogger().log("RTCClient", "data channel " + (channel == null ? "not created" : channel.label()));
    }

    public void close() {
        // The channel is closed, then disposed, then dropped, so a second close does nothing.
        if (channel != null) {
            channel.close();
            channel.dispose();
            channel = null;
        }
    }
}
