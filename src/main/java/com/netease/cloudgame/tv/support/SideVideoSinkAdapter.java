/*
 * Routes video frames to a delegate sink from one of two sources: normal onFrame frames, or
 * onSideFrame frames while any side renderer is registered. setSideRender adds or removes
 * registrants under a lock and recomputes the volatile flag, which the frame methods read without
 * locking.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import java.util.HashSet;

import org.webrtcncg.VideoFrame;
import org.webrtcncg.VideoSink;

public class SideVideoSinkAdapter extends ProxyVideoSink {
    private final ProxyVideoSink delegate;
    /**
     * Registrants are compared by equals, so an object registered twice needs only one removal.
     */
    private final HashSet<Object> sideRenderers = new HashSet<>(4);
    private volatile boolean onlySideRender;

    public SideVideoSinkAdapter(ProxyVideoSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setSink(@Nullable VideoSink sink) {
        delegate.setSink(sink);
    }

    public void destroy() {
        synchronized (this) {
            sideRenderers.clear();
            onlySideRender = false;
        }
        Core.getLogger().log("SideVideoSinkAdapter", "destroy");
    }

    public void setSideRender(Object object, boolean set) {
        synchronized (this) {
            if (set) {
                sideRenderers.add(object);
            } else {
                sideRenderers.remove(object);
            }
            onlySideRender = !sideRenderers.isEmpty();
        }
        Core.getLogger().log("SideVideoSinkAdapter", "onlySideRender=" + onlySideRender, set, object);
    }

    public void onSideFrame(VideoFrame videoFrame) {
        if (!onlySideRender) {
            return;
        }
        delegate.onFrame(videoFrame);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // While any side renderer is registered, main frames are dropped so that only side frames
        // reach the delegate.
        if (onlySideRender) {
            return;
        }
        delegate.onFrame(videoFrame);
    }
}
