/*
 * Drives one camera capturer that feeds a VideoSource made in the constructor, controlled by
 * string commands through handleCommand. "openCamera" checks permission and calls startCapture,
 * which sizes the config, picks the Camera2 or Camera1 enumerator, builds a capturer and starts it
 * on a SurfaceTextureHelper thread. The started flag turns repeat opens into at most a camera
 * switch. Camera callbacks reach the listener as type and event strings, and dispose frees the
 * capturer, source and helper.
 */
package com.netease.cloudgame.tv.support;

import android.Manifest;
import android.app.Activity;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.webrtcncg.Camera1Enumerator;
import org.webrtcncg.Camera2Enumerator;
import org.webrtcncg.CameraEnumerator;
import org.webrtcncg.CameraVideoCapturer;
import org.webrtcncg.EglBase;
import org.webrtcncg.HardwareVideoEncoder;
import org.webrtcncg.Logging;
import org.webrtcncg.PeerConnectionFactory;
import org.webrtcncg.SurfaceTextureHelper;
import org.webrtcncg.VideoSource;
import org.webrtcncg.VideoTrack;

public final class CameraCapturer implements CameraVideoCapturer.CameraEventsHandler {

    private boolean started = false;

    private final PeerConnectionFactory factory;
    private @Nullable Activity activity;
    private @Nullable EglBase eglBase;
    private @Nullable CameraVideoCapturer capturer;
    private @Nullable CameraConfig config;
    private @Nullable final VideoSource videoSource;
    private @Nullable
    SurfaceTextureHelper surfaceHelper;
    /**
     * Null until setListener is called and again after dispose; while null, camera events are only
     * logged.
     */
    private CameraEventListener listener = null;

    public CameraCapturer(@NonNull Activity activity, @NonNull EglBase eglBase, PeerConnectionFactory factory) {
        this.factory = factory;
        this.activity = activity;
        this.eglBase = eglBase;

        videoSource = factory.createVideoSource(false);
    }

    /**
     * In this class type is "open", "close" or "error", and event holds the capturer's message, a
     * fixed "CameraDisconnected", or an empty string.
     */
    public interface CameraEventListener {
        void onEvent(String type, String event);
    }

    /**
     * Makes up to two passes over the device names: front-facing ones when oVGA is true, else
     * back-facing ones, then every camera in order; the first non-null capturer wins, and null
     * comes back if none is made. Each capturer reports its events to this object.
     */
    private @Nullable CameraVideoCapturer createCapturer(CameraEnumerator enumerator, boolean oVGA) {
        final String[] deviceNames = enumerator.getDeviceNames();

        if (oVGA) {
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, this);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        } else {
            for (String deviceName : deviceNames) {
                if (enumerator.isBackFacing(deviceName)) {
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, this);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        }

        // Falling back to any camera.
        for (String deviceName : deviceNames) {
            CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, this);
            if (videoCapturer != null) {
                return videoCapturer;
            }
        }

        return null;
    }

    /**
     * Returns the first of 1280x720 (tested as 1280x736), 840x360 and 640x360 that is allowed at
     * 30 fps by an AVC encoder whose name lacks the OMX.google and c2.android prefixes; it returns
     * 1280x720 below Lollipop without checking, and 640x360 when nothing matches.
     */
    private Point selectResolution() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new Point(1280, 720);
        }
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                if (!info.getName().startsWith("OMX.google") && !info.getName().startsWith("c2.android")) {
                    String[] types = info.getSupportedTypes();
                    for (String type : types) {
                        if (!TextUtils.isEmpty(type) && type.contains("avc")) {
                            MediaCodecInfo.CodecCapabilities capabilities
                                    = info.getCapabilitiesForType(type);

                            if (capabilities.getVideoCapabilities().areSizeAndRateSupported(1280, 736, 30)) {
                                return new Point(1280, 720);
                            } else if (capabilities.getVideoCapabilities().areSizeAndRateSupported(840, 360, 30)) {
                                return new Point(840, 360);
                            } else if (capabilities.getVideoCapabilities().areSizeAndRateSupported(640, 360, 30)) {
                                return new Point(640, 360);
                            }
                        }
                    }
                }
            }
        }
        return new Point(640, 360);
    }

    /**
     * Quietly returns when the source, activity, config or EglBase is null, so nothing starts
     * after releaseActivity or with a null config.
     */
    private void startCapture(@Nullable CameraConfig config) {
        if (videoSource == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (config == null) {
            return;
        }

        if (eglBase == null) {
            return;
        }

        // These two static flags are set on every call that passes the null checks, before the
        // started check, including calls that then only switch camera.
        HardwareVideoEncoder.K = true;
        HardwareVideoEncoder.L = true;

        // While started, a new config is adopted only when its camera value differs, and then the
        // running capturer switches camera instead of restarting; other changes such as size are
        // dropped until stopCapture clears started.
        if (started) {
            if (this.config != null) {
                if (this.config.camera != config.camera) {
                    this.config = config;
                    updateCaptureConfig();
                }
            }

            return;
        }

        started = true;
        this.config = config;

        // Height 0 means choose automatically; this also writes into the caller's object, as
        // this.config is the same reference. An encoder accepting 1280x736 at 30 fps gives 1280 by
        // 720.
        if (this.config.height == 0) {
            Point point = selectResolution();
            this.config.width = point.x;
            this.config.height = point.y;
        }

        CameraEnumerator enumerator;

        if (Camera2Enumerator.isSupported(activity)) {
            enumerator = new Camera2Enumerator(activity);
        } else {
            enumerator = new Camera1Enumerator(true);
        }

        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }

        if (surfaceHelper != null) {
            surfaceHelper.dispose();
            surfaceHelper = null;
        }

        capturer = createCapturer(enumerator, config.isOVGA());

        if (capturer == null) {
            return;
        }

        // initialize has to run before startCapture; it ties the capturer to the helper's capture
        // thread, which shares the EglBase context, and routes frames into the observer of
        // videoSource.
        surfaceHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
        capturer.initialize(surfaceHelper, activity, videoSource.getCapturerObserver());
        capturer.startCapture(config.getCaptureWidth(), config.getCaptureHeight(), config.getFrameRate());
    }

    /**
     * switchCamera is called without naming a device, and its outcome is only logged by
     * CameraSwitchListener, so the caller learns nothing of success or failure.
     */
    private void updateCaptureConfig() {
        if (capturer != null) {
            capturer.switchCamera(new CameraSwitchListener());
        }
    }

    @Override
    public void onCameraClosed() {
        Logging.d("CameraDevice", "onCameraClosed");
        if (this.listener != null) {
            this.listener.onEvent("close", "");
        }
    }

    @Override
    public void onCameraFreezed(String s) {
        Logging.d("CameraDevice", "onCameraFreezed" + s);
        if (this.listener != null) {
            this.listener.onEvent("error", s);
        }
    }

    @Override
    public void onCameraError(String s) {
        Logging.d("CameraDevice", "onCameraError" + s);
        if (this.listener != null) {
            this.listener.onEvent("error", s);
        }
    }

    @Override
    public void onCameraOpening(String s) {
        Logging.d("CameraDevice", "onCameraOpening" + s);
    }

    @Override
    public void onCameraDisconnected() {
        Logging.d("CameraDevice", "onCameraDisconnected");
        if(this.listener != null) {
            this.listener.onEvent("error", "CameraDisconnected");
        }
    }

    /**
     * Reports "open" on the first delivered frame rather than when the camera opens;
     * onCameraOpening only logs.
     */
    @Override
    public void onFirstFrameAvailable() {
        Logging.d("CameraDevice", "onFirstFrameAvailable");
        if (this.listener != null) {
            this.listener.onEvent("open", "");
        }
    }

    private static final class CameraSwitchListener implements CameraVideoCapturer.CameraSwitchHandler {
        @Override
        public void onCameraSwitchError(String s) {
            Logging.d("CameraDevice", "onCameraSwitchError" + s);
        }

        @Override
        public void onCameraSwitchDone(boolean b) {
            Logging.d("CameraDevice", "onCameraSwitchDone" + b);
        }
    }

    /**
     * Clears started first so the next "openCamera" does a full start; the capturer and helper
     * stay allocated until that start or dispose replaces them. Exceptions from the capturer are
     * printed and swallowed.
     */
    public final void stopCapture() {
        started = false;
        try {
            if (capturer != null) {
                capturer.stopCapture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispose() {
        stopCapture();

        listener = null;

        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }

        if (videoSource != null) {
            videoSource.dispose();
        }

        if (surfaceHelper != null) {
            surfaceHelper.dispose();
            surfaceHelper = null;
        }
    }

    public final VideoTrack createVideoTrack() {
        if (videoSource == null) {
            return null;
        }

        return factory.createVideoTrack("ARDAMSv0", videoSource);
    }

    /**
     * After this, startCapture returns at its null checks, but a capturer that is already running
     * keeps running.
     */
    public void releaseActivity() {
        activity = null;
        eglBase = null;
    }

    /**
     * Returns true when "openCamera" passed the permission check or "closeCamera" ran, and false
     * for a null config, an empty or unknown command, or a missing permission; true does not mean
     * a capturer was built.
     */
    public final boolean handleCommand(@Nullable CameraConfig config) {
        if (config == null) {
            return false;
        }

        if (TextUtils.isEmpty(config.command)) {
            return false;
        }

        switch (config.command) {
            case "openCamera": {
                if (!RtcUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                    return false;
                }

                startCapture(config);
            }
            break;

            case "closeCamera": {
                stopCapture();
            }
            break;

            default: {
                return false;
            }
        }

        return true;
    }

    public final void setListener(CameraEventListener listener) {
        this.listener = listener;
    }
}
