/*
 * Forwards stream control calls to a HoverHandler. The handler is created on the first bind whose
 * config has a non-empty shadowDevices map, and it is then kept for later binds. Until then, every
 * call here does nothing except setListener, which stores the listener. bind then passes the
 * stored listener to the handler.
 */
package com.netease.cloudgame.tv.support;

import com.quavino.gaming.hex.ProtocolMessage;
import com.quavino.gaming.hex.StreamConfig;

import java.util.HashMap;
import java.util.List;

/**
 * Forwards calls to a {@link HoverHandler}, created once a stream config with shadow devices is bound.
 */
public class SurfaceController implements ReportCallbacks {
    private StreamConfig streamConfig;
    private HoverHandler hoverHandler;
    private ReportCallbacks.ReportListener reportListener;

    @Override
    public void setListener(ReportCallbacks.ReportListener listener) {
        // Stored so that a listener set before the handler exists is still applied when bind
        // creates it.
        reportListener = listener;
        if (hoverHandler != null) {
            hoverHandler.setListener(listener);
        }
    }

    public void stop() {
        if (hoverHandler != null) {
            hoverHandler.stop();
        }
    }

    public void dispatch(ProtocolMessage msg) {
        if (hoverHandler != null) {
            hoverHandler.send(msg);
        }
    }

    public void bind(StreamConfig streamConfig) {
        this.streamConfig = streamConfig;
        HashMap<String, List<String>> shadowDevices = streamConfig.shadowDevices;
        // Only one handler is created; later binds keep it even if their config has no shadow
        // devices.
        if (shadowDevices != null && !shadowDevices.isEmpty() && hoverHandler == null) {
            hoverHandler = new HoverHandler();
        }
        if (hoverHandler != null) {
            hoverHandler.setListener(reportListener);
        }
    }

    public void setEnabled(boolean enable) {
        if (hoverHandler != null) {
            hoverHandler.setHostConnected(enable);
        }
    }

    public void reset() {
        if (hoverHandler != null) {
            // Restarts with the config from the most recent bind, not necessarily the one that
            // created the handler.
            hoverHandler.startAll(streamConfig);
        }
    }
}
