/*
 * Ties the camera and microphone controls to the stream view that is alive now. attach replaces
 * any earlier view and client, and detach drops both. After detach, stop and reset do nothing,
 * because there is no client to reach.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * The local devices of one stream view (VideoSession.getDevice): bound to the view and its RTC
 * client while the view lives (attach), let go when it is destroyed (detach).
 */
public class DeviceController implements StateListener {
    @Nullable
    private View view;
    @Nullable
    private GameDelegate rtcClient;

    /**
     * rtcClient may be null, and then stop and reset leave the devices alone.
     */
    public void attach(View view, @Nullable GameDelegate rtcClient) {
        this.view = view;
        this.rtcClient = rtcClient;
    }

    public void detach() {
        view = null;
        rtcClient = null;
    }

    /** Stops the local camera that the cloud device captures from, when the RTC client opened one. */
    public void stop() {
        // Reads the camera at call time, so a camera the client opened after attach is still
        // stopped.
        CameraCapturer camera = rtcClient != null ? rtcClient.getCamera() : null;
        if (camera != null) {
            camera.stopCapture();
        }
    }

    /** Puts the local devices back as a new stream finds them: the camera stopped, the microphone muted. */
    public void reset() {
        // Stops the camera before muting, and the mute runs only when a client is attached.
        stop();
        if (rtcClient != null) {
            rtcClient.setMicrophoneMute(true);
        }
    }
}
