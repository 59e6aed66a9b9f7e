/*
 * Passes the decoder's frames to another ProxyVideoSink unchanged. setSink and onFrame go straight
 * to the wrapped sink, and release clears only the wrapped sink's target.
 */
package com.netease.cloudgame.tv.support;

import org.webrtcncg.VideoFrame;
import org.webrtcncg.VideoSink;

/**
 * Takes the decoder's frames when decoding is intercepted and passes them to the wrapped sink.
 */
public final class DecodeCallbackHolder extends ProxyVideoSink {
    private final ProxyVideoSink sink;

    public DecodeCallbackHolder(ProxyVideoSink sink) {
        this.sink = sink;
    }

    @Override
    public void setSink(VideoSink target) {
        sink.setSink(target);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        sink.onFrame(frame);
    }

    /**
     * Sets the wrapped sink's target to null, so later frames are no longer handed to the old
     * target.
     */
    public void release() {
        sink.setSink(null);
    }
}
