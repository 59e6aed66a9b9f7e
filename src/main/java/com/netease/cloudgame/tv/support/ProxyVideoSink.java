/*
 * Forwards WebRTC video frames to a target sink that can be replaced. create picks a subclass
 * based on whether the core logger is enabled. The plain subclass passes each frame on and drops
 * it while no target is set. The converting subclass also builds an I420 copy of the buffer before
 * forwarding and releases it afterwards. setSink and onFrame lock the same instance, so the target
 * cannot change while a frame is being forwarded.
 */
package com.netease.cloudgame.tv.support;

import org.webrtcncg.VideoFrame;
import org.webrtcncg.VideoSink;

public abstract class ProxyVideoSink implements VideoSink {

    public static ProxyVideoSink create() {
        if (Core.getLogger().isEnabled()) {
            return new ConvertingVideoSink();
        } else {
            return new SimpleProxyVideoSink();
        }
    }

    public abstract void setSink(VideoSink sink);

    public static class ConvertingVideoSink extends SimpleProxyVideoSink {
        @Override
        public synchronized void onFrame(VideoFrame videoFrame) {
            VideoFrame.Buffer i420 = null;
            // Conversion happens only when a target exists and the frame has a buffer. Otherwise
            // i420 stays null and nothing is released.
            if (sink != null && videoFrame.getBuffer() != null) {
                i420 = videoFrame.getBuffer().toI420();
            }
            super.onFrame(videoFrame);
            if (i420 != null){
                i420.release();
            }
        }
    }


    public static class SimpleProxyVideoSink extends ProxyVideoSink {

        protected VideoSink sink;

        @Override
        public synchronized void setSink(VideoSink videoSink) {
            sink = videoSink;
        }

        @Override
        public synchronized void onFrame(VideoFrame videoFrame) {
            if (sink == null) return;
            sink.onFrame(videoFrame);
        }
    }

}
