/*
 * Runs a WebRTC game-streaming session: it builds the render views, creates a peer connection from
 * a remote offer or a local offer, and reports SDP, stats and connection state back to callers.
 * createLayout must run first, because the factory setup needs the application and EGL context it
 * stores. Remote offers flow through handleRemoteOffer, setRemoteOffer and createAnswer. The
 * answer text then collects ICE candidates in answerSdp and is handed to the AnswerCallback once
 * gathering completes. Local offers flow through requestLocalOffer, createLocalOffer and
 * createOfferObserver, which hand back an AnswerCallback for the remote answer. All
 * peer-connection work is serialized on one static executor, while callbacks are posted to the
 * activity's UI thread.
 */
package com.netease.cloudgame.tv.support;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.webrtcncg.AudioSource;
import org.webrtcncg.AudioTrack;
import org.webrtcncg.CodecVideoDecoderFactory;
import org.webrtcncg.DefaultVideoDecoderFactory;
import org.webrtcncg.DefaultVideoEncoderFactory;
import org.webrtcncg.EglBase;
import org.webrtcncg.IceCandidate;
import org.webrtcncg.Logging;
import org.webrtcncg.MediaConstraints;
import org.webrtcncg.MediaStream;
import org.webrtcncg.PeerConnection;
import org.webrtcncg.PeerConnectionFactory;
import org.webrtcncg.RendererCommon;
import org.webrtcncg.SessionDescription;
import org.webrtcncg.SoftwareVideoDecoderFactory;
import org.webrtcncg.SurfaceViewRenderer;
import org.webrtcncg.VideoDecodeCallback;
import org.webrtcncg.VideoDecoderFactory;
import org.webrtcncg.VideoTrack;
import org.webrtcncg.audio.AudioDeviceModule;

/**
 * The WebRTC objects held in the fields below are touched only from the shared executor. The view,
 * sink and mute fields are also read and written from the UI thread.
 */
final public class GameDelegate implements RtcCallbacks {
    /**
     * Static, so every instance shares one worker thread and its queue. Tasks run in submission
     * order, which lets release queue teardown behind any pending offer or answer work.
     */
    @NonNull
    private static final ExecutorService executor;

    private Application application;

    @Nullable
    private Activity activity;

    @Nullable
    private SurfaceViewRenderer localView;

    /**
     * Created once by the first createLayout call and reused after that. When it is a
     * SurfaceViewRenderer, it also becomes the target of remoteSink.
     */
    private RenderViewFactory.Renderer renderView;

    @Nullable
    private RtcCallbacks.ConnectionCallback connectionCallback;

    @Nullable
    private RtcCallbacks.AnswerCallback answerCallback;

    @Nullable
    private VideoDecoderFactory decoderFactory;

    @Nullable
    private VideoDecodeCallback decodeCallback;

    /**
     * Not final because initFactory replaces it with a DecodeCallbackHolder in the interceptDecode
     * mode. onAddStream attaches whichever sink is current at that moment.
     */
    private ProxyVideoSink remoteSink = ProxyVideoSink.create();

    private final ProxyVideoSink localSink = ProxyVideoSink.create();

    //webrtc
    @Nullable
    private CameraCapturer camera;

    @Nullable
    private PeerConnectionFactory factory;

    @Nullable
    private PeerConnection peerConnection;

    @Nullable
    private List<AudioTrack> remoteAudioTracks;

    @Nullable
    private AudioSource audioSource;

    @Nullable
    private AudioTrack audioTrack;

    @Nullable
    private MediaConstraints mediaConstraints;

    private final GameDelegate.PeerObserver peerObserver = new GameDelegate.PeerObserver();
    /**
     * Holds the processed local answer. onIceCandidate splices candidate lines into it, and
     * onIceGatheringChange filters it and delivers it. It starts empty, so replace calls made
     * before an answer exists change nothing.
     */
    private String answerSdp = "";
    /**
     * The last non-empty ratio passed to setVideoRatio, such as "16:9". applyVideoRatio may swap
     * its parts.
     */
    private String videoRatio;
    private double volume = 1.0;
    /**
     * Passed to RtcUtils.filterSdpCodecs when ICE gathering completes. Once enableAlternateSdp
     * sets it, it stays on for this instance.
     */
    private boolean useAlternateSdp = false;

    /**
     * Cleared at the start of each session setup. It is set again as soon as the remote
     * description or offer request is issued, not when ICE connects. stop and the stats methods
     * check it.
     */
    private volatile boolean connected = false;
    /**
     * Set only by notifySignalingState: true on HAVE_REMOTE_OFFER, false on CLOSED.
     */
    private volatile boolean signaling = false;
    private volatile boolean living = false;
    /**
     * The requested speaker state. It is kept even while no audio device module exists, so
     * initFactory can apply it to the next one.
     */
    private volatile boolean speakerMute = true;
    /**
     * Starts muted. It is stored so that initFactory applies it to each new audio device module.
     */
    private volatile boolean micMuted = true;
    /**
     * Decides whether createPeerConnection adds local audio and camera tracks. offer derives it
     * from the SDP text, and requestLocalOffer forces it to true.
     */
    private volatile boolean supportMicrophone = false;

    private volatile boolean clearViewOnRemove = true;

    @Nullable
    private EglBase eglBase;

    private volatile boolean isV1 = false;

    /**
     * Written on the executor by initFactory and read from the UI thread by the mute setters,
     * hence volatile.
     */
    private volatile AudioDeviceModule audioDeviceModule;

    private final DataChannelManager dataChannelManager = new DataChannelManager();

    private AudioFocusHandler audioFocusHandler;


    static {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Toggled by onPause and onResume. setSpeakerMute only lets the speaker unmute while this is
     * true.
     */
    private boolean resumed = false;


    /**
     * Set only on the interceptDecode path of initFactory, where the same object also becomes
     * remoteSink. release frees it.
     */
    @Nullable
    private DecodeCallbackHolder videoDecoderHelper = null;

    /**
     * Only a DefaultVideoDecoderFactory can take the callback. Both setDecodeCallback and
     * initFactory call this, so the callback reaches the decoder whichever of the two runs first.
     */
    private void applyDecoderCallback() {
        if (decoderFactory instanceof DefaultVideoDecoderFactory) {
            ((DefaultVideoDecoderFactory) decoderFactory).b(decodeCallback);
        }
    }

    @Override
    public boolean setMicrophoneMute(boolean mute) {
        Core.getLogger().log("RTCClient", "setMicrophoneMute" + mute);

        // Unmuting needs an activity and the RECORD_AUDIO permission. Without either, it returns
        // false and leaves every state unchanged. Muting always succeeds.
        if (!mute) {
            if (activity == null) {
                return false;
            }
            //check permission
            if (!RtcUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
        }


        // Stored before touching the module, so that a module created later by initFactory starts
        // in this state.
        micMuted = mute;

        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneMute(mute);
            audioDeviceModule.d(!mute);
        }

        return true;
    }


    @Override
    public void offer(String offer, @Nullable JSONObject options, AnswerCallback callback) {
        Core.getLogger().log("RTCClient", "offer" + offer);
        // Microphone support is inferred from the offer text. An offer with no "sendrecv"
        // attribute anywhere gives false, and then no local audio or camera track is added.
        handleRemoteOffer(offer, options, offer.contains("sendrecv"), callback);
    }

    /**
     * Posted rather than run inline, so createAnswer runs on the executor after the
     * setRemoteDescription observer has returned.
     */
    private void scheduleAnswer() {
        executor.execute(this::createAnswer);
    }

    /**
     * Used on the local-offer path: the caller passes the remote answer SDP to it. The answer is
     * applied on the executor. If no peer connection exists by then, the answer is dropped
     * silently. A failure to set it is reported as INITFAILED on the UI thread.
     */
    private AnswerCallback createAnswerCallback() {

        return chromeOffer -> GameDelegate.executor.execute(() -> {
            Core.getLogger().log("RTCClient", "get answer " + chromeOffer + peerConnection);

            if (peerConnection == null) {
                return;
            }

            peerConnection.setRemoteDescription(new SdpObserverAdapter("setRemoteDescription") {
                @Override
                public void onSetFailure(String error) {
                    super.onSetFailure(error);

                    runOnUi(() -> {
                        if (connectionCallback != null) {
                            connectionCallback.onError("IceConnectionState", "INITFAILED", error);
                        }
                    });

                }
            }, new SessionDescription(SessionDescription.Type.ANSWER, chromeOffer));
        });
    }

    @Override
    public void getStats(StatsCallback statsCallback) {
        // A null callback is ignored. Otherwise the query runs on the executor and the JSON result
        // comes back through runOnUi.
        if (statsCallback == null) {
            return;
        }
        executor.execute(() -> getStatsReports(statsCallback));
    }

    @Override
    public void setConnectionCallback(RtcCallbacks.ConnectionCallback callback) {
        connectionCallback = callback;
    }

    @Override
    public CameraCapturer getCamera() {
        return camera;
    }

    @Override
    public void getRtcStats(StatsCallback statsCallback) {
        if (statsCallback == null) {
            return;
        }
        executor.execute(() -> loadRtcStats(statsCallback));
    }

    @Override
    public void queryStats(StatsQueryCallback statsQueryCallback) {
        if (statsQueryCallback == null) {
            return;
        }

        executor.execute(() -> runStatsQuery(statsQueryCallback));
    }

    /**
     * Must run before any offer is handled, since initFactory reads application and eglBase from
     * here. Each call creates a new EglBase, while the render view is built only once.
     */
    public View createLayout(@NonNull Activity activity, @NonNull ConstraintLayout container) {
        this.application = activity.getApplication();
        this.audioFocusHandler = new AudioFocusHandler(this.application);
        this.activity = activity;
        if (renderView == null) {
            renderView = RenderViewFactory.create(container, getVideoViewId(activity));
        }

        // This one EGL context is shared by the render view, the local preview, the encoder and
        // decoder factories, and the camera capturer.
        eglBase = EglBase.create();
        renderView.init(eglBase);

        if (localView != null) {
            localView.init(eglBase.getEglBaseContext(), null);
            localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            localView.setEnableHardwareScaler(true);
            localView.setZOrderMediaOverlay(true);
        }


        // These constraints are reused by both createOffer and createAnswer.
        mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));


        return (View) renderView;

    }

    public boolean isReady() {
        // True only while a session is set up and a HAVE_REMOTE_OFFER signaling state has been
        // seen since the last CLOSED.
        return connected && signaling;
    }


    @Override
    public void setVolume(double volume) {
        // Stored even when no remote tracks exist yet, so onAddStream can apply it to tracks that
        // arrive later.
        this.volume = volume;

        updateVolume();
    }

    private void updateVolume() {
        if (remoteAudioTracks == null) {
            return;
        }

        Core.getLogger().log("RTCClient", "update volume " + volume);

        for (AudioTrack track : remoteAudioTracks) {
            track.setVolume(volume);
        }
    }

    /**
     * Swaps the two sides of the ratio when the view is rotated 90 degrees. For example, "16:9"
     * becomes "9:16". At 0 degrees, or for input without exactly one colon such as "16" or
     * "4:3:1", the ratio is returned unchanged. Empty input is returned as is.
     */
    private String adjustRatio(String ratio) {

        if (TextUtils.isEmpty(ratio)) {
            return ratio;
        }

        if (null == renderView) {
            return ratio;
        }

        // a view rotated by 90 degrees needs width and height swapped
        if (renderView.getRenderRotateDegrees() == 90) {
            String[] split = ratio.split(":");
            if (split.length == 2) {
                ratio = split[1] + ":" + split[0];
            }
        }

        return ratio;
    }

    /**
     * The UI-bound parts (sinks, views) are released here on the UI thread. Peer connection,
     * camera and EGL teardown is queued behind any pending executor work.
     */
    @UiThread
    public void release() {
        Core.getLogger().log("RTCClient", "onDestroy");

        // Forces the microphone flag muted. stop then mutes the speaker and queues the close of
        // any live connection.
        micMuted = true;
        stop();

        // The sinks are detached before the views are released, so frames still arriving from
        // WebRTC threads are no longer forwarded to them.
        remoteSink.setSink(null);
        localSink.setSink(null);

        try {
            if (renderView != null) {
                renderView.release();
            }
        } catch (Throwable e) {
            Logging.e("RTCClient", "mRTCSurfaceView release", e);
        }
        try {
            if (localView != null) {
                localView.release();
            }
        } catch (Throwable e) {
            Logging.e("RTCClient", "mLocalSurfaceView release", e);
        }

        // EGL is released after releaseResources, because the camera and the codec factories
        // disposed there were built on its context.
        executor.execute(() -> {
            releaseResources();
            try {
                if (eglBase != null) {
                    eglBase.release();
                }
            } catch (Throwable e) {
                Logging.e("RTCClient", "mEglBase release", e);
            }
        });

        // This runs on the UI thread right away, even though the peer connection teardown above
        // may still be waiting in the executor queue.
        if (videoDecoderHelper != null) {
            videoDecoderHelper.release();
        }
    }

    /**
     * Looks up a view id named "ncg_webrtc_video_view" in the host app's resources. getIdentifier
     * returns 0 when no such id exists, and that case and any lookup exception both fall back to
     * ViewIds.NO_ID. A logger flag can skip the lookup entirely.
     */
    private int getVideoViewId(Activity activity) {
        if (Core.getLogger().skipVideoViewLookup) {
            return ViewIds.NO_ID;
        }

        int id = ViewIds.NO_ID;
        try {
            id = activity.getResources().getIdentifier("ncg_webrtc_video_view", "id", activity.getPackageName());
            if (id == 0) {
                id = ViewIds.NO_ID;
            }
        } catch (Exception e) {
            Core.getLogger().log("RTCClient", e);
        }

        return id;
    }

    /**
     * Runs on the executor for each new session, right after destroyWebrtc. It initializes the
     * global WebRTC library, chooses a decoder factory, builds a new audio device module and
     * creates the connection factory.
     */
    @WorkerThread
    private void initFactory() {

        PeerConnectionFactory.InitializationOptions.Builder builder = PeerConnectionFactory
                .InitializationOptions
                .builder(application)
                .setFieldTrials(Core.getStatsReporter().getFieldTrials())
                .setEnableInternalTracer(true)
                .setInjectableLogger(Core.getLogger().getLoggable(), Core.getLogger().getLogSeverity());

        if (Core.getLogger().nativeLibraryLoader != null) {
            builder.setNativeLibraryLoader(Core.getLogger().nativeLibraryLoader);
        }

        PeerConnectionFactory.initialize(builder.createInitializationOptions());

        // Without an EGL context, because createLayout never ran, it stops here before any codec
        // or connection factory is built.
        if (eglBase == null) {
            return;
        }

        DefaultVideoEncoderFactory enc = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, false);
        // Decoder choice: in DEFAULT_RENDER mode, softwareDecode picks the software factory,
        // interceptDecode picks a default factory wired to a DecodeCallbackHolder, and otherwise a
        // plain default factory is used. Any other render mode uses CodecVideoDecoderFactory.
        if (Core.getLogger().renderMode == RenderMode.DEFAULT_RENDER) {
            if (Core.getLogger().softwareDecode) {
                decoderFactory = new SoftwareVideoDecoderFactory();
            } else if (Core.getLogger().interceptDecode) {
                // The chained assignment makes one holder serve as both the remote frame sink and
                // the decoder hook.
                remoteSink = videoDecoderHelper = new DecodeCallbackHolder(ProxyVideoSink.create());
                DefaultVideoDecoderFactory decoder = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());
                decoder.a(videoDecoderHelper);
                decoderFactory = decoder;
            } else {
                decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());
            }
        } else {
            decoderFactory = new CodecVideoDecoderFactory(eglBase.getEglBaseContext());
        }


        // Re-applies any callback that setDecodeCallback stored before this factory existed.
        applyDecoderCallback();

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableEncryption = Core.getStatsReporter().disableEncryption;

        if (Core.getLogger().ignoreLoopback) {
            // 1 << 4 is 16. This mask is set only when the ignoreLoopback option is on.
            options.networkIgnoreMask = 1 << 4;
        }

        audioDeviceModule = RtcUtils.createAudioDeviceModule(application);

        // Applies the stored microphone and speaker states, so a module created mid-session
        // matches what was requested before it existed.
        audioDeviceModule.d(!micMuted);
        audioDeviceModule.setSpeakerMute(speakerMute);
        audioDeviceModule.setMicrophoneMute(micMuted);


        factory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoEncoderFactory(enc)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();


        if (audioDeviceModule != null) {
            audioDeviceModule.release();
        }


    }

    /**
     * The created answer passes through processAnswerSdp, and that text becomes both answerSdp and
     * the local description. The answer is not delivered here. notifyAnswer sends it once ICE
     * gathering completes.
     */
    private void createAnswer() {
        if (peerConnection == null) {
            Logging.d("RTCClient", "mPeerConnection is null,skipping it");
            return;
        }

        peerConnection.createAnswer(new SdpObserverAdapter("createAnswer") {
            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);
                runOnUi(() -> {
                    if (connectionCallback != null) {
                        connectionCallback.onError("IceConnectionState", "INITFAILED", error);
                    }
                });

            }

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                String sdp = sessionDescription.description;
                String processedSdp = Core.getStatsReporter().processAnswerSdp(sdp);
                answerSdp = processedSdp;
                // setLocalDescription is queued on the executor rather than called inside the
                // observer callback. It rechecks peerConnection, which may have been torn down in
                // the meantime.
                executor.execute(() -> {
                    SessionDescription localDescription = new SessionDescription(sessionDescription.type, processedSdp);
                    if (peerConnection != null) {
                        peerConnection.setLocalDescription(new SdpObserverAdapter("setLocal"), localDescription);
                    }

                });
            }
        }, mediaConstraints);
    }

    /**
     * Unlike the other stats paths, a missing or closed connection calls onQuery(null) directly on
     * the executor thread, not through runOnUi.
     */
    private void runStatsQuery(StatsQueryCallback callback) {
        if (peerConnection == null || !connected) {
            callback.onQuery(null);
            return;
        }
        peerConnection.getStats(new StatsQueryObserver(callback), null);
    }

    private void closeConnection() {
        if (peerConnection != null) {
            peerConnection.close();
        }
    }

    /**
     * Uses the single-argument getStats, whose report is converted by toRtcStatsJson. The literal
     * string "null" is sent when there is no active connection.
     */
    private void loadRtcStats(StatsCallback callback) {
        if (peerConnection == null || !connected) {
            runOnUi(() -> callback.onResult("null"));
            return;
        }

        peerConnection.getStats(report -> {
            String json = RtcUtils.toRtcStatsJson(report);
            runOnUi(() -> callback.onResult(json));
        });
    }

    /**
     * Uses the two-argument getStats with a null track, so reports cover the whole connection.
     * They are converted by toStatsJson.
     */
    private void getStatsReports(StatsCallback callback) {
        if (peerConnection == null || !connected) {

            runOnUi(() -> callback.onResult("null"));
            return;
        }

        peerConnection.getStats(reports -> {
            String json = RtcUtils.toStatsJson(reports);
            runOnUi(() -> callback.onResult(json));
        }, null);
    }

    /**
     * Runs on the executor. Data channels are closed before the connection is disposed. activity
     * is cleared afterward, so any later runOnUi call drops its work.
     */
    private void releaseResources() {
        dataChannelManager.close();
        destroyWebrtc();
        if (camera != null) {
            camera.releaseActivity();
        }
        activity = null;
        camera = null;
    }

    /**
     * Each call tears down the previous session and builds a new one. fullOffer is used only for
     * the data-channel check, while the processed rawOffer becomes the remote description. The
     * answer is created once setting it succeeds.
     */
    private void setRemoteOffer(String fullOffer, String rawOffer) {
        destroyWebrtc();
        initFactory();

        connected = false;

        final PeerConnection localPeerConnection = createPeerConnection(fullOffer);
        peerConnection = localPeerConnection;

        // If the factory or connection could not be created, connected stays false, so stop and
        // the stats calls treat the session as down.
        if (localPeerConnection == null) {
            return;
        }

        localPeerConnection.setRemoteDescription(new SdpObserverAdapter("setRemote") {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();

                scheduleAnswer();
            }
        }, new SessionDescription(SessionDescription.Type.OFFER, rawOffer));

        // Set right after the asynchronous setRemoteDescription call is issued, so stop can close
        // this connection even before the answer exists.
        connected = true;


    }

    /**
     * Same teardown and rebuild as setRemoteOffer, but with no remote offer, so the data channel
     * is not checked against remote SDP. The offer reaches the caller through createOfferObserver.
     */
    private void createLocalOffer(OfferCallback callback) {
        destroyWebrtc();
        initFactory();

        connected = false;

        final PeerConnection localPeerConnection = createPeerConnection(null);
        if (localPeerConnection == null) {
            return;
        }
        peerConnection = localPeerConnection;
        Core.getLogger().log("RTCClient", "peerConnection createOffering");

        localPeerConnection.createOffer(createOfferObserver(callback), mediaConstraints);

        connected = true;


    }

    /**
     * Each failure path reports INITFAILED when a connection callback is set, and it also calls
     * onOffer("", null). All of these, and the success path, reach the caller only through
     * runOnUi.
     */
    private SdpObserverAdapter createOfferObserver(@NonNull OfferCallback callback) {

        return new SdpObserverAdapter("createOffer") {

            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);

                runOnUi(() -> {
                    if (connectionCallback != null) {
                        connectionCallback.onError("IceConnectionState", "INITFAILED", error);
                    }

                    callback.onOffer("", null);
                });
                Logging.d("RTCClient", "onCreateFailure" + error);
            }

            @Override
            public void onCreateSuccess(SessionDescription originalOffer) {
                super.onCreateSuccess(originalOffer);

                executor.execute(() -> {
                    Core.getLogger().log("RTCClient", "onCreateSuccess, setLocalDescription ing");
                    String offer = originalOffer.description;
                    // Only the local description gets "stereo=1;" inserted before each "minptime".
                    // For example, "a=fmtp:111 minptime=10" becomes "a=fmtp:111
                    // stereo=1;minptime=10", while the caller still receives the unmodified offer
                    // text.
                    String stereoSdp = originalOffer.description.replace("minptime", "stereo=1;minptime");
                    SessionDescription originalOffer2 = new SessionDescription(originalOffer.type, stereoSdp);
                    if (null == peerConnection) {
                        Logging.d("RTCClient", "error!! mPeerConnection is null when createOfferSdpObserverAdapter onCreateSuccess");
                        runOnUi(() -> callback.onOffer("", null));
                        return;
                    }

                    peerConnection.setLocalDescription(new SdpObserverAdapter("setLocalDescription") {

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();

                            Core.getLogger().log("RTCClient", "onCreateSuccess, setLocalDescriptionDone,offer:\n" + offer);

                            // A fresh AnswerCallback goes out with the offer, so the caller can
                            // pass the remote answer back into this session.
                            runOnUi(() -> callback.onOffer(offer, createAnswerCallback()));
                        }

                        @Override
                        public void onSetFailure(String error) {
                            super.onSetFailure(error);

                            runOnUi(() -> {
                                if (connectionCallback != null) {
                                    connectionCallback.onError("IceConnectionState", "INITFAILED", error);
                                }
                                callback.onOffer("", null);
                            });

                        }
                    }, originalOffer2);
                });


            }
        };
    }

    /**
     * Drops the work when there is no activity or the activity is finishing. After
     * releaseResources clears activity, every later UI callback is dropped.
     */
    private void runOnUi(Runnable runnable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(runnable);
    }

    /**
     * offer is null on the local-offer path. With a remote offer that lacks "datachannel", data
     * channels are turned off even if the config enables them.
     */
    @Nullable
    private PeerConnection createPeerConnection(@Nullable String offer) {
        if (factory == null) {
            return null;
        }

        PeerConnection.RTCConfiguration configuration = RtcUtils.createRtcConfiguration(false, Core.getLogger().rtcConfig);

        PeerConnection localPeerConnection = this.factory.createPeerConnection(
                configuration
                , peerObserver);
        // Assigned here as well as by the callers, so dataChannelManager.setup below receives the
        // new connection.
        peerConnection = localPeerConnection;

        if (localPeerConnection == null) {
            return null;
        }

        boolean isDataChannelEnabled = Core.getLogger().dataChannelEnabled;

        if (offer != null && isDataChannelEnabled && !offer.contains("datachannel")) {
            Logging.d("RTCClient", "media server not support data channel");
            isDataChannelEnabled = false;
        }
        // Called even when data channels are disabled, passing that flag along with the connection
        // and executor.
        dataChannelManager.setup(isDataChannelEnabled, Core.getLogger().dataChannelConfig, peerConnection, executor);

        // With microphone support, bitrates are set and a local audio track is always added. A
        // camera video track is added only when an activity and an EGL context exist. Camera
        // failures are logged, and the session continues without local video.
        if (supportMicrophone) {
           
            
            localPeerConnection.setBitrate(Core.getLogger().minBitrate, Core.getLogger().startBitrate, Core.getLogger().maxBitrate);

            List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");
            audioSource = this.factory.createAudioSource(RtcUtils.createMediaConstraints());
            audioTrack = this.factory.createAudioTrack("ARDAMSa0", audioSource);
            audioTrack.setEnabled(true);
            localPeerConnection.addTrack(audioTrack, mediaStreamLabels);
          

            if (activity != null && eglBase != null) {
                try {
                    camera = new CameraCapturer(activity, eglBase, factory);
                    VideoTrack localVideoTrack = camera.createVideoTrack();
                    // The local preview is wired only when both the track and the preview view
                    // exist. The track is still added to the connection without a preview.
                    if (localVideoTrack != null && localView != null) {
                        localSink.setSink(localView);
                        localVideoTrack.addSink(localSink);
                    }

                    List<String> mediaStreamLabels1 = Collections.singletonList("ARDAMS");
                    localPeerConnection.addTrack(localVideoTrack, mediaStreamLabels1);
                } catch (Exception e) {
                    Core.getLogger().log("RTCClient", "CameraDevice addTrack", e);

                }
            }

        }

        return localPeerConnection;
    }


    /**
     * Clearing resumed before muting keeps later unmute requests muted until onResume.
     */
    public void onPause() {

        resumed = false;

        setSpeakerMute(true);
    }


    /**
     * Set before unmuting, because setSpeakerMute only unmutes while resumed is true.
     */
    public void onResume() {

        resumed = true;
        setSpeakerMute(false);
    }

    /**
     * Children are disposed before the factory: camera, audio track, audio source, connection,
     * then factory. The camera has its own catch, so its failure does not block the rest. A throw
     * from any later step skips the remaining steps but is logged.
     */
    private void destroyWebrtc() {
        try {
            try {
                if (camera != null) {
                    camera.dispose();
                }
            } catch (Throwable e) {
                Logging.e("RTCClient", "mCamera.destroy", e);
            }

            if (audioTrack != null) {
                audioTrack.dispose();
                audioTrack = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }

            if (peerConnection != null) {
                peerConnection.dispose();
            }
            peerConnection = null;

            if (factory != null) {
                factory.dispose();
            }
        } catch (Throwable t) {
            Logging.e("RTCClient", "destroyWebrtc fail", t);
        }

        Logging.d("RTCClient", "destroyWebrtc done");
    }

    @Nullable
    public Point getRenderSize() {
        if (renderView != null) {
            return renderView.getRenderSize();
        }
        return null;
    }

    public void enableAlternateSdp() {
        useAlternateSdp = true;
    }

    /**
     * Sets rotation to 90 degrees for portrait or 0 otherwise. adjustRatio reads this rotation, so
     * a stored ratio follows it only on the next applyVideoRatio call.
     */
    public void setRenderPortrait(boolean portrait) {
        setRenderPortraitInternal(portrait);
    }

    public void setRenderPortraitInternal(boolean portrait) {
        Core.getLogger().log("RTCClient", "setRenderPortrait, portrait=" + portrait);
        if (renderView != null) {
            renderView.setRenderRotateDegrees(portrait ? 90 : 0);
        }
    }

    /**
     * The request is stored before the module check. An unmute takes effect only when resumed is
     * true and living and isV1 are not both true. For example, resumed=false turns an unmute into
     * a mute.
     */
    public void setSpeakerMute(boolean mute) {
        Core.getLogger().log("RTCClient", "setSpeakerMute", mute, "isResume", resumed, "isLiving", living, "isV1", isV1);
        speakerMute = mute;

        if (audioDeviceModule == null) {
            return;
        }

        if (!mute) {
            if (resumed && !(living && isV1)) {
                mute = false;
            } else {
                mute = true;
            }
        }

        Core.getLogger().log("RTCClient", "do set mute: " + mute);

        // When living, audio focus is only released on mute and never requested. Otherwise focus
        // is requested before unmuting and released on mute.
        if (living){
            audioDeviceModule.setSpeakerMute(mute);
            if (mute) {
                audioFocusHandler.release();
            }
        }else {
            if (mute) {
                audioFocusHandler.release();
            } else {
                audioFocusHandler.request();
            }

            audioDeviceModule.setSpeakerMute(mute);
        }


    }

    /**
     * Stored so that initFactory can re-apply it to a decoder factory built later.
     */
    public void setDecodeCallback(@Nullable VideoDecodeCallback videoDecodeCallback) {
        decodeCallback = videoDecodeCallback;
        applyDecoderCallback();
    }

    /**
     * The offer processing and options run on the caller's thread, and the session setup is queued
     * on the executor. Re-applying speakerMute refreshes the module's state for the current
     * resumed and living flags. The callback replaces any earlier one.
     */
    public void handleRemoteOffer(String fullOffer, JSONObject options, boolean supportMic, AnswerCallback callback) {
        String rawOffer = Core.getStatsReporter().processOfferSdp(fullOffer);
        Core.getStatsReporter().applyOptions(options);

        Core.getLogger().log("RTCClient", "remote offer sdp:\n" + rawOffer);
        Core.getLogger().log("RTCClient", "supportMicrophone:" + supportMic);
        this.supportMicrophone = supportMic;
        setSpeakerMute(this.speakerMute);
        this.answerCallback = callback;
        executor.execute(() -> setRemoteOffer(fullOffer, rawOffer));
    }

    @Override
    public void setVideoRatio(String videoRatio) {
        // Ignored when there is no render view or the ratio is empty, so the previous ratio stays
        // in effect.
        if (renderView != null && !TextUtils.isEmpty(videoRatio)) {
            this.videoRatio = videoRatio;
            applyVideoRatio();
        }

    }

    @Override
    public void stop() {
        Core.getLogger().log("RTCClient", "stop");

        // The speaker is muted on every call. Closing happens only once per session, because
        // connected is cleared here. The close is queued on the executor, and disposal waits for
        // the next destroyWebrtc.
        setSpeakerMute(true);

        if (!connected) {
            return;
        }
        connected = false;

        executor.execute(this::closeConnection);
    }

    public void requestLocalOffer(@NonNull OfferCallback callback, @Nullable JSONObject options) {
        Core.getLogger().log("RTCClient", "start requesting local Offer");
        Core.getStatsReporter().applyOptions(options);

        // Forced on, so a locally created offer always includes a local audio track.
        this.supportMicrophone = true;

        executor.execute(() -> createLocalOffer(callback));
    }


    public void applyVideoRatio() {
        if (null == renderView) {
            return;
        }

        // The ratio is applied only when the parent is a ConstraintLayout. It uses a ConstraintSet
        // cloned from the container and keyed by the view's id.
        View view = (View) renderView;
        ViewParent parent = view.getParent();


        if (parent instanceof ConstraintLayout) {

            ConstraintLayout container = (ConstraintLayout) parent;

            ConstraintSet set = new ConstraintSet();
            set.clone(container);
            set.setDimensionRatio(view.getId(), adjustRatio(videoRatio));
            set.applyTo(container);
            Core.getLogger().log("RTCClient", "video ration:" + videoRatio + ", dimension:" + adjustRatio(videoRatio));
        }

        parent.requestLayout();
    }

    /**
     * WebRTC calls these methods on its own threads. State notices hop to the UI thread through
     * runOnUi, while answerSdp is edited in place.
     */
    private class PeerObserver extends PeerConnectionObserver {

        @Override
        public void onAddStream(MediaStream stream) {
            Core.getLogger().log("RTCClient", "onAddStream" + stream.videoTracks, remoteSink);
            // Audio tracks are stored so that setVolume can reach them later. Only the first video
            // track is rendered.
            remoteAudioTracks = stream.audioTracks;
            updateVolume();

            if (stream.videoTracks.isEmpty()) {
                return;
            }

            VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
            remoteVideoTrack.addSink(remoteSink);

            // remoteSink forwards frames only when the render view is a SurfaceViewRenderer. Other
            // renderer types never get this sink target.
            if (renderView instanceof SurfaceViewRenderer) {
                remoteSink.setSink((SurfaceViewRenderer) renderView);
            }

        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            Core.getLogger().log("RTCClient", "onIceCandidate:" + iceCandidate.sdp);
            answerSdp = answerSdp.replace("a=ice-ufrag", "a=" + iceCandidate.sdp + "\na=ice-ufrag");
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Core.getLogger().log("RTCClient", "onIceConnectionChange：" + iceConnectionState);

            runOnUi(() -> notifyIceState(iceConnectionState));
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
            Core.getLogger().log("RTCClient", "onIceGatheringChange：" + state.name());
            // Only the COMPLETE state triggers delivery. At that point answerSdp holds every
            // candidate seen so far, and it is filtered before being handed over on the UI thread.
            if (state == PeerConnection.IceGatheringState.COMPLETE) {
                answerSdp = RtcUtils.filterSdpCodecs(answerSdp, useAlternateSdp);

                runOnUi(this::notifyAnswer);

            }

        }

        @Override
        public void onRemoveStream(MediaStream stream) {
            Core.getLogger().log("RTCClient", "onRemoveStream" + stream.videoTracks, remoteSink);
            // Streams without video are ignored. Otherwise the frame may be cleared, and the sink
            // is detached from the first video track.
            if (stream.videoTracks.isEmpty()) {
                return;
            }

            if (renderView instanceof SurfaceViewRenderer && clearViewOnRemove) {
                ((SurfaceViewRenderer) renderView).clearImage();
            }

            VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
            remoteVideoTrack.removeSink(remoteSink);

        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Core.getLogger().log("RTCClient", "onSignalingChange：" + signalingState);
            runOnUi(() -> notifySignalingState(signalingState));
        }

        private void notifySignalingState(PeerConnection.SignalingState signalingState) {
            // HAVE_REMOTE_OFFER marks signaling as active for isReady. CLOSED clears it and,
            // when configured, clears the rendered frame.
            if (signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
                signaling = true;
            } else if (signalingState == PeerConnection.SignalingState.CLOSED) {
                signaling = false;

                if (renderView instanceof SurfaceViewRenderer && clearViewOnRemove) {
                    ((SurfaceViewRenderer) renderView).clearImage();
                }

            }

            if (connectionCallback == null) {
                return;
            }

            switch (signalingState) {

                case STABLE: {
                    connectionCallback.onState("SignalingState", "STABLE");
                }
                break;
                case HAVE_LOCAL_OFFER: {
                    connectionCallback.onState("SignalingState", "HAVE_LOCAL_OFFER");
                }
                break;
                case HAVE_LOCAL_PRANSWER: {
                    connectionCallback.onState("SignalingState", "HAVE_LOCAL_PRANSWER");
                }
                break;
                case HAVE_REMOTE_OFFER: {
                    connectionCallback.onState("SignalingState", "HAVE_REMOTE_OFFER");
                }
                break;
                case HAVE_REMOTE_PRANSWER: {
                    connectionCallback.onState("SignalingState", "HAVE_REMOTE_PRANSWER");
                }
                break;
                case CLOSED: {
                    connectionCallback.onState("SignalingState", "CLOSED");
                }
                break;
            }
        }

        /**
         * Forwards each ICE state under the "IceConnectionState" key, using the enum constant's
         * own name as the value.
         */
        private void notifyIceState(PeerConnection.IceConnectionState state) {
            if (connectionCallback == null) {
                return;
            }

            switch (state) {
                case NEW: {
                    connectionCallback.onState("IceConnectionState", "NEW");
                }
                break;
                case CHECKING: {
                    connectionCallback.onState("IceConnectionState", "CHECKING");
                }
                break;
                case CONNECTED: {
                    connectionCallback.onState("IceConnectionState", "CONNECTED");
                }
                break;
                case COMPLETED: {
                    connectionCallback.onState("IceConnectionState", "COMPLETED");
                }
                break;
                case FAILED: {
                    connectionCallback.onState("IceConnectionState", "FAILED");
                }
                break;
                case DISCONNECTED: {
                    connectionCallback.onState("IceConnectionState", "DISCONNECTED");
                }
                break;
                case CLOSED: {
                    connectionCallback.onState("IceConnectionState", "CLOSED");
                }
                break;


            }
        }

        /**
         * Runs on the UI thread. Without an answer callback, the answer is only logged.
         */
        private void notifyAnswer() {
            Logging.d("RTCClient", "answer:" + answerSdp);

            if (answerCallback != null) {
                answerCallback.onAnswer(answerSdp);
            }
        }
    }
}
