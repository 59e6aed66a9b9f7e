/*
 * Runs one mobile cloud-game stream from start to release. dispatchCommand stores the
 * StreamConfig, settles the video size and starts the WebSocket session. onOpened then sends the
 * auth request, a ResultMessage reply starts stream statistics and reporting, and offers arriving
 * on the socket are answered through the RTC client. Socket callbacks come in on a worker thread
 * and are re-posted to the main-thread handler before they reach the event bus. ICE state changes
 * schedule or cancel a reconnect, a paused session is stopped after a delay, and postTask releases
 * the game on the server.
 */
package com.quavino.gaming.hex;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.CallbackRegistry;
import com.netease.cloudgame.tv.support.CloudStopEvent;
import com.netease.cloudgame.tv.support.ConfigStore;
import com.netease.cloudgame.tv.support.GatewayOpenedEvent;
import com.netease.cloudgame.tv.support.ErrorCallback;
import com.netease.cloudgame.tv.support.FpsHelper;
import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.GamesPlayingRequest;
import com.netease.cloudgame.tv.support.GatewayConnectedEvent;
import com.netease.cloudgame.tv.support.HttpRequest;
import com.quavino.gaming.core.input.pc.InputScaler;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.MiniConfig;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.ReportCallbacks;
import com.netease.cloudgame.tv.support.RtcCallbacks;
import com.netease.cloudgame.tv.support.SurfaceController;
import com.netease.cloudgame.tv.support.TimeKeeper;
import com.netease.cloudgame.tv.support.VideoHandler;
import com.netease.cloudgame.tv.support.ApiCallback;
import com.netease.cloudgame.tv.support.ApiResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MobileRunningContext implements GameRuntime,
        RtcCallbacks.ConnectionCallback, WsClient.SessionListener {
    @Nullable
    private GameDelegate rtcClient;

    /**
     * Created by dispatchCommand and kept across later commands; only release() sets it back to
     * null. applyResolution relies on dispatchCommand having created it first.
     */
    @Nullable
    WsClient session;
    /**
     * The game being streamed, set by dispatchCommand and releaseGame. Its width, height, fps and
     * authDevices are changed in place as the stream is set up.
     */
    @Nullable
    private StreamConfig currentGame;
    private CloudStopEvent stopEvent;
    private final StreamStatsReporter streamController = new StreamStatsReporter();
    private final InputDeviceHub device = new InputDeviceHub();
    /**
     * Main-looper handler: every worker-thread callback hands its work here, and release() drops
     * all of its pending posts at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True until the first RTC first-frame callback; any later first frame means a reconnect
     * succeeded.
     */
    private boolean firstFramePending = true;
    private final QuickOfferHandler quickOfferManager = new QuickOfferHandler();
    private final DecodeDegradeHandler resolutionReporter = new DecodeDegradeHandler(this);

    /**
     * true reports the stream input as disconnected and false as connected; onInputStateChanged
     * runs on the main thread.
     */
    private void postInputState(boolean disconnected) {
        mainHandler.post(() -> onInputStateChanged(disconnected));
    }

    /**
     * Posts the gateway-open event and enables the recorder before the null check, so both happen
     * even with no current game. When a high fps was asked for but the device cannot play 60 fps
     * at the game's width and height, auth is sent with "30". The chosen value is carried into the
     * reply handler as the requested fps.
     */
    @WorkerThread
    @Override
    public final void onOpened(WsClient client) {
        mainHandler.post(MobileRunningContext::postUiEvent);
        eventRecorder.setEnabled(true);
        String authFps;
        StreamConfig game = currentGame;
        if (game == null) return;
        if (FpsHelper.isHighFps(game.fps)) {
            // 请求60帧， 先检测下设备是否支持60帧
            boolean isSupport60fps = DeviceUtils.isVideoSizeSupported(game.width, game.height, 60);
            authFps = isSupport60fps ? "high" : "30";
            Logger.debug("MobileRunningContextImpl", "double check is support 60fps:" + isSupport60fps);
        } else {
            authFps = game.fps;
        }

        // With quick offer mode on and an idle handler, the handler builds the auth request and
        // sendMobileAuth sends it once ready. Otherwise the auth is built from the game at once
        // and the socket-open time is marked.
        if (AppConfig.getInstance().getServerConfig().quickOfferMode && quickOfferManager.isIdle()) {
            Logger.debug("MobileRunningContextImpl", "QUICK_OFFER_MODE");
            quickOfferManager.requestOffer(game, authFps, authDesc -> sendMobileAuth(client, authFps, authDesc));
        } else {
            TimeKeeper.mark("gw_socket_open");
            // socket连接成功，立即发送一条鉴权消息
            GameAuthRequest authRequest = game.getMobileAuth(authFps, null);
            WsClient.ResponseCallback callback = responseCallback(authFps);
            client.sendWithCallback(authRequest, false, callback);
        }
    }

    /**
     * Returns null when no game is set, so the auth is then sent without a reply handler.
     */
    private WsClient.ResponseCallback responseCallback(String realFps) {
        if (currentGame == null) return null;
        return message -> handleSocketEvent(realFps, message);
    }

    private void sendMobileAuth(WsClient client, String realFps, GameAuthRequest authDesc) {
        WsClient.ResponseCallback callback = responseCallback(realFps);
        client.sendWithCallback(authDesc, false, callback);
    }

    private static void postServerEvent(ProtocolMessage errResp) {
        EventBusFactory.GLOBAL.post(errResp);
    }

    /**
     * Reads session once into a local so the null check and the send use the same object; the
     * event is recorded even when there is no socket.
     */
    private void dispatchMessage(TextEvent msg) {
        WsClient ws = session;
        if (ws != null) {
            ws.send(msg);
        }
        eventRecorder.dispatch(msg);
    }

    /**
     * Converts a resolved size into the streamed size using the layout resolver and the game's
     * height. It sets the RTC aspect ratio from the auth size (an auth size of (16, 9) gives
     * "16.0:9.0"). It then writes the size into currentGame before starting the socket, so the
     * auth built in onOpened carries it.
     */
    private void applyResolution(StreamConfig game, int w, int h) {
        Point finalSize = layoutResolver.getSizeInfo().calculateTargetSize(game.height, w, h);
        // The logged aspect ratios divide by 1 when a height is zero, which keeps the logged value
        // finite.
        Logger.info("MobileRunningContextImpl", "lastWidth", game.lastWidth, "got size", w, h, 1.0 * w / (h > 0 ? h : 1), "resize", finalSize.x, finalSize.y, 1.0 * finalSize.x / (finalSize.y > 0 ? finalSize.y : 1));
        // 给rtcclient传入缩放比
        PointF ratio = layoutResolver.getSizeInfo().getAuthSize();
        if (ratio != null && rtcClient != null) {
            rtcClient.setVideoRatio(String.format("%s:%s", ratio.x, ratio.y));
        }
        StreamConfig current = currentGame;
        current.width = finalSize.x;
        current.height = finalSize.y;
        // Passing this as listener makes onOpened, onMessageReceived, onGiveUp and onClosed follow
        // for this gateway and eid; the recorder is then bound to the game and reset for the new
        // start.
        session.start(current.gateway, current.eid, this);
        eventRecorder.bind(currentGame);
        eventRecorder.reset();
    }

    /**
     * Sets currentGame first because releaseGamesPlaying builds its URL from currentGame.gameCode.
     * isPlayingMyGame() picks the games-playing release or the live-room release_control call.
     */
    private void releaseGame(StreamConfig game, @Nullable Runnable onDone) {
        currentGame = game;
        ApiCallback<ApiResult> onSuccess = result -> onReleaseResponse(onDone, result);
        ErrorCallback onFailure = (code, msg, body) -> onReleaseComplete(onDone, game, code, msg, body);
        (game.isPlayingMyGame() ? releaseGamesPlaying(onSuccess, onFailure) : releaseGamesControl(onSuccess, onFailure)).send();
    }

    private static void onReleaseResponse(Runnable onDone, ApiResult result) {
        if (onDone != null) onDone.run();
    }

    /**
     * 释放会话
     */
    private GamesPlayingRequest<ApiResult> releaseGamesPlaying(ApiCallback<ApiResult> onSuccess, ErrorCallback onFailure) {
        return new GamesPlayingRequest<ApiResult>(AppConfig.getInstance().getServerConfig().getApiHost() + "/api/v2/users/@me/games-playing/" + currentGame.gameCode) {
            {
                responseCallback = onSuccess;
                errorCallback = onFailure;
            }
        };
    }

    private HttpRequest<ApiResult> releaseGamesControl(ApiCallback<ApiResult> onSuccess, ErrorCallback onFailure) {
        return new HttpRequest<ApiResult>(AppConfig.getInstance().getServerConfig().getApiHost() + "/api/v2/live-room/@me/op/release_control") {
            {
                responseCallback = onSuccess;
                errorCallback = onFailure;
            }
        };
    }

    private static void sendAnswer(WsClient client, String answer) {
        TimeKeeper.mark("gw_send_answer");
        client.send(new AnswerMessage(answer));
        Logger.info("MobileRunningContextImpl", "answer", answer);
    }

    /**
     * On failure with a callback, the release is sent once more with no callback, so a second
     * failure stops there instead of looping. onDone runs at once without waiting for that retry,
     * and with no callback a failure is simply dropped.
     */
    private void onReleaseComplete(Runnable onDone, StreamConfig game, int code, String msg, JSONObject jsonObject) {
        if (onDone != null) {
            releaseGame(game, null);
            onDone.run();
        }
    }

    @Override
    @UiThread
    public final void setRtcClient(@NonNull GameDelegate client) {
        rtcClient = client;
        client.setConnectionCallback(this);
        rtcClient.setDecodeCallback(resolutionReporter);
        resolutionReporter.init();

        // 给rtcclient传入分辨率缩放比
        PointF ratio = layoutResolver.getSizeInfo().getAuthSize();
        // applyResolution sets the same ratio, so whichever of the two runs last applies the
        // current auth size.
        if (ratio != null) {
            rtcClient.setVideoRatio(String.format("%s:%s", ratio.x, ratio.y));
        }
    }

    /**
     * Kept as fields so the very Runnable that was posted can be passed to removeCallbacks; a new
     * method reference each time would not match it.
     */
    private final Runnable idleStopTask = this::stopStreaming;
    private final ResolutionHandler.LayoutResolutionHandler layoutResolver = new ResolutionHandler.LayoutResolutionHandler();

    @Override
    @UiThread
    public final boolean dispatchCommand(@Nullable StreamConfig command) {
        // Null or not-ready configs return false and leave the current game unchanged.
        if (command == null) return false;
        if (!command.isReady()) return false;
        currentGame = command;
        // Quick offer starts here only if an RTC client is already set, so this path needs
        // setRtcClient to be called first.
        if (AppConfig.getInstance().getServerConfig().quickOfferMode && quickOfferManager.isIdle() && rtcClient != null) {
            quickOfferManager.startOffer(rtcClient, command);
        }
        if (null == session)
            session = new WsClient();
        ResolutionHandler.ResolutionCallback callback = (w, h) -> applyResolution(command, w, h);
        // Size comes from one of three sources. A session switched from another client reuses
        // lastWidth with the stored height. A ticket size is used when sourceFlags and sourceState
        // are both positive, so 1920 and 1080 apply 1920x1080 at once. Otherwise the layout
        // resolver's result is used.
        if (command.isSwitchFromOtherClient()) {
            callback.onResolved(command.lastWidth, command.height);
        } else {
            boolean isUseTicketSize = command.sourceFlags > 0 && command.sourceState > 0;
            Logger.info("MobileRunningContextImpl", "ticketResolution=" + command.sourceFlags + "x" + command.sourceState, "use=" + isUseTicketSize);
            // The layout size is requested even when the ticket size applies, so a mismatch
            // between the two can still be reported.
            getGameState().requestResolution((w, h) -> applyLayoutResolution(isUseTicketSize, callback, command, w, h));
            if (isUseTicketSize) {
                callback.onResolved(command.sourceFlags, command.sourceState);
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        String quality = command.quality;
        if (quality != null)
            params.put("quality", quality);
        NApiHelper.getExecutor().reportEvent("mini_run", params);
        return true;
    }

    /**
     * Example: ticket 1920x1080 with a 1280x720 layout keeps the ticket size, and the layout
     * callback only reports both sizes as mini_resolution_illegal.
     */
    private static void applyLayoutResolution(boolean isUseTicketSize, ResolutionHandler.ResolutionCallback callback, StreamConfig command, int w, int h) {
        if (!isUseTicketSize) {
            Logger.debug("MobileRunningContextImpl", "use layoutResolution=" + w + "x" + h);
            callback.onResolved(w, h);
        }
        // 布局分辨率跟票据里的分辨率不同时，提交统计
        if (command.sourceFlags != w || command.sourceState != h) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("ticket_width", command.sourceFlags);
            extras.put("ticket_height", command.sourceState);
            extras.put("layout_width", w);
            extras.put("layout_height", h);
            NApiHelper.getExecutor().reportEvent("mini_resolution_illegal", extras);
        }
    }

    /**
     * Unpauses the session and cancels any idle stop that setBitrate scheduled, then runs a
     * liveness check with false, where the reconnect paths pass true.
     */
    @Override
    public final void resume() {
        // 取消关闭游戏的定时
        if (session != null) {
            session.setPaused(false);
        }
        mainHandler.removeCallbacks(idleStopTask);
        if (session != null) {
            session.checkAlive(false);
        }
    }

    /**
     * quality is used as a delay in milliseconds: the session pauses now and stopStreaming runs
     * after that delay unless resume() cancels it. Removing first keeps only one stop pending.
     */
    @Override
    public final void setBitrate(int quality) {
        // 暂停拉流
        if (session != null) {
            session.setPaused(true);
        }
        // 延迟后停止rtc连接并断开websocket连接
        mainHandler.removeCallbacks(this.idleStopTask);
        mainHandler.postDelayed(this.idleStopTask, quality);
    }

    @Override
    public final void setMicEnabled(boolean enable) {

    }

    @Override
    public void pause() {

    }

    @NonNull
    @Override
    public ResolutionHandler getGameState() {
        return layoutResolver;
    }

    /**
     * Model and CPU come from ConfigStore overrides when set, else from Build.MODEL and
     * DeviceUtils' CPU info. DecoderCapabilities then decides from those together with codec,
     * width and height.
     */
    private boolean isSupport60fps(String codecType, int width, int height) {
        final String modelOrNull = ConfigStore.getString("apk_decoder_model_override", Build.MODEL);
        final String cpuOrNull = ConfigStore.getString("apk_decoder_cpu_override", DeviceUtils.getCpuInfo(NApiHelper.getAppContext()));
        boolean isSupport60fps = DecoderCapabilities.is60FpsAllowed(codecType, width, height, modelOrNull, cpuOrNull);
        Logger.info("MobileRunningContextImpl", "rtc resolution isSupport60fps", width, height, codecType, isSupport60fps);
        return isSupport60fps;
    }

    private static void postGameEndEvent(ProtocolMessage msg) {
        EventBusFactory.GLOBAL.post(msg);
    }

    /**
     * Sends a change_fps op carrying the user id and game code. Only on success does
     * currentGame.fps change and a VideoChangeEvent get posted; a failure is just logged. A JSON
     * error skips the body assignment.
     */
    private void reportFpsSwitch(final String fps) {
        if (currentGame == null) return;
        final String url = AppConfig.getInstance().getServerConfig().formatUrl("/api/v2/client_data_transparent_transmission/%s", currentGame.gameCode);
        new HttpRequest<ApiResult>(url) {
            {
                try {
                    JSONObject body = new JSONObject();
                    JSONObject opData = new JSONObject();
                    opData.put("fps", fps);
                    body.put("user_id", AppConfig.getInstance().getAccount().userId);
                    body.put("game_code", currentGame.gameCode);
                    body.put("op", "change_fps");
                    body.put("op_data", opData);
                    this.body = body.toString();
                } catch (JSONException e) {
                }
                responseCallback = result -> onSwitchSuccess(fps, result);
                errorCallback = (int code, String msg, JSONObject item) -> onSwitchFailure(code, msg, item);
            }

            private static void onSwitchFailure(int code, String msg, JSONObject item) {
                Logger.error("MobileRunningContextImpl", "high-fps switch failure, code = " + code + ", msg = " + msg);
            }

            private void onSwitchSuccess(String fps, ApiResult result) {
                Logger.info("MobileRunningContextImpl", "high-fps switch success", fps);
                currentGame.fps = fps;
                EventBusFactory.GLOBAL.post(new VideoHandler.VideoChangeEvent(currentGame.quality, currentGame.fps));
            }
        }.send();
    }

    /**
     * quality here carries the fps chosen in onOpened. Error and result replies are handed to the
     * main thread, any other reply is only logged, and gw_connected is marked only outside quick
     * offer mode.
     */
    private void handleSocketEvent(String quality, ProtocolMessage msg) {
        Logger.info("MobileRunningContextImpl", "onSocketOpen", msg.toString());
        if (msg instanceof ErrorResponse) {
            mainHandler.post(() -> postServerEvent(msg));
        }
        if (msg instanceof ResultMessage) {
            if (!AppConfig.getInstance().getServerConfig().quickOfferMode) {
                TimeKeeper.mark("gw_connected");
            }
            mainHandler.post(() -> onConnected(quality, msg));
        }
    }

    /**
     * Runs on the main thread once auth succeeds. It resets modifier keys and starts stream stats
     * with the current game and client. It then hooks the first-frame and resolution callbacks,
     * reports the game as playing, and sends code 1999 with region data when a game is set.
     */
    private void onConnected(String quality, ProtocolMessage msg) {
        InputScaler.getModifierState().resetModifiers(this);
        streamController.start(currentGame, rtcClient);
        streamController.postToBenchmark(this::onRtcFirstFrame);
        streamController.setCallback((currentWidth, currentHeight, decoderType, decoderName) -> onResolutionChanged(quality, currentWidth, currentHeight, decoderType, decoderName));
        streamController.setDeviceTag(((ResultMessage) msg).resultInfo);
        reportGamePlaying(currentGame.gameCode);
        HashMap<String, Object> extras = new HashMap<>();
        if (getPendingCommand() != null) {
            extras.put("region", getPendingCommand().region);
            extras.put("region_name", getPendingCommand().regionName);
        }
        NApiHelper.getExecutor().reportCode(1999, extras);
        EventBusFactory.GLOBAL.post(new GatewayConnectedEvent());
    }

    /**
     * realFps is the fps sent in auth. When it differs from currentGame.fps and the decoder's 60
     * fps verdict at the new size disagrees with it, the server is asked to switch, and the local
     * fps changes only if that request succeeds. Example: auth was sent without a high rate but
     * the decoder now allows 60 fps, so "high" is requested. If the verdict agrees, realFps is
     * adopted locally at once.
     */
    private void onResolutionChanged(String realFps, int currentWidth, int currentHeight, String decoderType, String decoderName) {
        // 分辨率改变
        boolean isSupport60fps = isSupport60fps(decoderType, currentWidth, currentHeight);
        Logger.info("MobileRunningContextImpl", "rtc resolution", currentWidth, currentHeight, decoderType, isSupport60fps, realFps, currentGame.fps);
        if (!realFps.equals(currentGame.fps)) {
            // 请求的帧率与当前帧率不相等
            if (isSupport60fps && !FpsHelper.isHighFps(realFps)) {
                // 上报30->60帧
                reportFpsSwitch("high");
            } else if (!isSupport60fps && FpsHelper.isHighFps(realFps)) {
                // 上报60->30帧
                reportFpsSwitch("30");
            } else {
                currentGame.fps = realFps;
                EventBusFactory.GLOBAL.post(new VideoHandler.VideoChangeEvent(currentGame.quality, currentGame.fps));
            }
        }
        // Decode success is reported on every resolution change, whether or not the fps changed.
        resolutionReporter.reportDecodeSuccess(currentWidth, currentHeight, decoderType, decoderName);
    }

    /**
     * false (connected) restarts stream stats and cancels any pending stop timer; true only posts
     * the state.
     */
    private void onInputStateChanged(boolean disconnect) {
        EventBusFactory.GLOBAL.post(new BooleanHolder(disconnect));
        if (!disconnect) {
            streamController.start(currentGame, rtcClient);
        }
        if (!disconnect) {
            cancelPendingTimer();
        }
    }

    private static void postStatusEvent(ProtocolMessage msg) {
        EventBusFactory.GLOBAL.post(msg);
    }

    /**
     * 上报
     */
    private void reportGamePlaying(String gameCode) {
        Map<String, String> map = DeviceUtils.getDeviceInfoMap();
        JSONObject deviceInfo = new JSONObject(map);
        JSONObject body = new JSONObject();
        try {
            String ua = DeviceUtils.getUserAgent();
            deviceInfo.put("appVersion", ua);
            deviceInfo.put("userAgent", ua);
            JSONArray array = new JSONArray();
            String codec = map.get("codec");
            if (codec != null && codec.contains("hevc")) {
                array.put("hevc");
            }
            if (codec != null && codec.contains("h264")) {
                array.put("h264");
            }
            deviceInfo.put("codecs", array);
            body.put("device_info", deviceInfo);
        } catch (JSONException e) {
        }
        String url = AppConfig.getInstance().getServerConfig().getApiHost() + "/api/v2/users/@me/games-playing/" + gameCode;
        Logger.trace(url, body.toString());
        // Inside the request the name body is the request's own field, so the report is taken here.
        final String report = body.toString();
        new HttpRequest<ApiResult>(url) {
            {
                body = report;
                errorCallback = (int code, String msg, JSONObject item) -> onFailure(code, msg, item);
                responseCallback = result -> onSuccess(result);
            }

            private static void onFailure(int code, String msg, JSONObject item) {
            }

            private static void onSuccess(ApiResult result) {
            }
        }.send();
    }

    /**
     * 断开rtc连接
     */
    @WorkerThread
    @Override
    public final void onGiveUp() {
        // Called on a worker thread when the socket stops retrying; stopping RTC and posting the
        // network error happen on the main thread.
        Logger.debug("MobileRunningContextImpl", "onSocketGiveUp");
        mainHandler.post(this::postNetworkError);
    }

    @Override
    public void onClosed() {
        eventRecorder.setEnabled(false);
    }

    /**
     * Stores the codec list as the game's authDevices and restarts the stream so it takes effect;
     * does nothing when no game is set.
     */
    @Override
    public void setSupportedCodecs(List<String> codecs) {
        if (currentGame == null) return;
        currentGame.authDevices = codecs;
        // 重连rtc
        restartGame();
    }

    private static void postLegacyEvent(ProtocolMessage msg) {
        EventBusFactory.GLOBAL.post(msg);
    }

    @WorkerThread
    @Override
    public final void onMessageReceived(WsClient client, ProtocolMessage msg, String rawText) {
        // Offers are answered straight from the worker thread, and the SDP answer goes back on the
        // same client. An invalid offer or a missing RTC client drops the offer.
        if (msg instanceof OfferMessage) {
            TimeKeeper.mark("gw_got_offer");
            OfferMessage offer = (OfferMessage) msg;
            if (offer.isValid() && rtcClient != null) {
                rtcClient.offer(offer.sdp, offer.getOption(), answer -> sendAnswer(client, answer));
                streamController.setOfferIp(offer.getOfferIp());
                streamController.setRtcSession(offer.getRtcSession());
            }
            return;
        }
        Handler handler = mainHandler;
        // A close message stops the socket client and RTC at once; only the bus post waits for the
        // main thread. Message types not listed here are ignored.
        if (msg instanceof CloseMessage) {
            if (session != null) {
                session.stopClient();
            }
            if (rtcClient != null) {
                rtcClient.stop();
            }
            handler.post(() -> postGameEndEvent(msg));
        } else if (msg instanceof ErrorResponse) {
            handler.post(() -> {
                postStatusEvent(msg);
            });
        } else if (msg instanceof EventMessage) {
            handler.post(() -> {
                postLegacyEvent(msg);
            });
        } else if (msg instanceof InputMessage) {
            handler.post(() -> handleInputEvent(msg));
        }
    }

    /**
     * Input disconnect and connect become BooleanHolder(true) and BooleanHolder(false) on the bus,
     * matching onInputStateChanged, and a connect also resets modifier keys. Any other input
     * message is posted as it is.
     */
    private void handleInputEvent(ProtocolMessage msg) {
        InputMessage event = (InputMessage) msg;
        if (event.isInputDisconnect()) {
            EventBusFactory.GLOBAL.post(new BooleanHolder(true));
        } else if (event.isInputConnect()) {
            EventBusFactory.GLOBAL.post(new BooleanHolder(false));
            InputScaler.getModifierState().resetModifiers(this);
        } else {
            EventBusFactory.GLOBAL.post(event);
        }
    }

    private void cancelPendingTimer() {
        if (stopEvent != null) {
            stopEvent.cancel();
            stopEvent = null;
        }
    }

    /**
     * Removing every pending main-thread post after releasing the socket and RTC means a delayed
     * reconnect, idle stop or reportEvent send cannot run afterwards.
     */
    @Override
    public final void release() {
        eventRecorder.stop();
        if (session != null) {
            session.destroy();
            session = null;
        }
        if (rtcClient != null)
            rtcClient.release();
        mainHandler.removeCallbacksAndMessages(null);
        streamController.release();
        resolutionReporter.release();
    }

    /**
     * Each first frame marks the time and posts a connected state. The first one only clears
     * firstFramePending. Later ones follow a reconnect and track a toast event: the reconnect one
     * when its text is set and the registry is inactive, or the wifi-change one when its text is
     * set and the registry is active.
     */
    private void onRtcFirstFrame() {
        TimeKeeper.mark("rtc_first_frame");
        postInputState(false);
        // 第一次首帧不处理
        if (firstFramePending) {
            firstFramePending = false;
            return;
        }
        MiniConfig config = MiniConfig.INSTANCE;
        final String reconStr = config.getReconnectSuccessText();
        final String wifiSucceedStr = config.getWifiConnectSuccessText();
        if (!reconStr.isEmpty() && !CallbackRegistry.INSTANCE.isActive()) {
            NApiHelper.getExecutor().trackEvent("connect_success_toast");
        }
        if (!wifiSucceedStr.isEmpty() && CallbackRegistry.INSTANCE.isActive()) {
            NApiHelper.getExecutor().trackEvent("wifi_change_toast");
        }
    }

    /**
     * onDone runs after the server release answers, on success or failure, and never runs when no
     * game is set.
     */
    @UiThread
    @Override
    public final void postTask(@Nullable Runnable onDone) {
        if (session != null) session.quit();
        if (rtcClient != null) {
            rtcClient.stop();
        }
        if (currentGame != null)
            releaseGame(currentGame, onDone);
    }

    @NonNull
    @Override
    public final InputDeviceHub getDevice() {
        return device;
    }

    @Nullable
    @Override
    public final StreamConfig getPendingCommand() {
        return currentGame;
    }

    private final Runnable reconnectTask = this::reconnectStream;

    /**
     * Run by idleStopTask after the setBitrate delay; it stops the socket client and RTC but,
     * unlike release(), keeps both objects.
     */
    private void stopStreaming() {
        if (session != null) {
            session.stopClient();
        }
        if (rtcClient != null) {
            rtcClient.stop();
        }
    }

    /**
     * Marks input disconnected, drops stream stats and forces a liveness check; stats restart once
     * a first frame reports the stream connected again.
     */
    private void reconnectStream() {
        postInputState(true);
        streamController.release();
        if (session != null)
            session.checkAlive(true);
    }

    @Override
    @UiThread
    public final void sendEvent(Object... items) {
        // Items are joined with spaces, so ("tap", 10, 20) sends "tap 10 20"; an empty call sends
        // nothing.
        if (items.length == 0) return;
        TextEvent event = new TextEvent(TextUtils.join(" ", items));
        WsClient ws = session;
        if (ws != null) {
            ws.send(event);
        }
        eventRecorder.dispatch(event);
    }

    @Override
    public final void reportEvent(Object... items) {
        if (items.length == 0) return;
        TextEvent event = new TextEvent(TextUtils.join(" ", items));
        // Sends the same text, but 16 ms later on the main thread, reading session only when the
        // post runs.
        mainHandler.postDelayed(() -> dispatchMessage(event), 16);
    }

    @Override
    public final void onState(String state, String reason) {
        onError(state, reason, "");
    }

    @WorkerThread
    @Override
    public final void onReconnecting() {
        postInputState(true);
    }

    /**
     * Sends a QualityMessage for the action with the reply handler. With no session nothing is
     * sent and the handler is never called.
     */
    @Override
    public final void callNative(@NonNull String action, @Nullable WsClient.ResponseCallback response) {
        if (session == null) return;
        QualityMessage message = new QualityMessage(action);
        session.sendWithCallback(message, true, response);
    }

    /**
     * Only IceConnectionState changes act here. DISCONNECTED returns early so its delayed
     * reconnect stays queued. Every other state ends by removing any pending reconnect, so
     * CONNECTED within the delay cancels it. FAILED and INITFAILED reconnect at once, and
     * INITFAILED also reports code 1006 with the reason and region.
     */
    @Override
    public final void onError(String type, String state, String reason) {
        Logger.info("MobileRunningContextImpl", "onRTCStatusChange", type, state, reason);
        if ("IceConnectionState".equals(type)) {
            if ("CLOSED".equals(state)) {
                mainHandler.post(streamController::clearSnapshot);
            } else if ("DISCONNECTED".equals(state)) {
                // ice断开后延迟2秒重连
                mainHandler.postDelayed(this.reconnectTask, 2000L);
                return;
            } else if ("FAILED".equals(state)) {
                this.reconnectTask.run();
            } else if ("INITFAILED".equals(state)) {
                this.reconnectTask.run();
                Map<String, Object> extras = new HashMap<>();
                extras.put("errmsg", reason);
                if (getPendingCommand() != null) {
                    extras.put("region", getPendingCommand().region);
                    extras.put("region_name", getPendingCommand().regionName);
                }
                NApiHelper.getExecutor().reportCode(1006, extras);
            }
            if ("CONNECTED".equals(state)) {
                TimeKeeper.mark("rtc_connected");
            }
            mainHandler.removeCallbacks(this.reconnectTask);
        }
    }

    @Override
    public ReportCallbacks getStatistics() {
        return eventRecorder;
    }

    /**
     * Receives every outgoing text event, is enabled only between onOpened and onClosed, and is
     * returned by getStatistics().
     */
    private final SurfaceController eventRecorder = new SurfaceController();

    @NonNull
    @UiThread
    @Override
    public final PerformanceMonitor getGameSession() {
        return streamController;
    }

    /**
     * 网络连接错误
     */
    private void postNetworkError() {
        if (this.rtcClient != null) {
            this.rtcClient.stop();
        }
        EventBusFactory.GLOBAL.post(
                new ErrorResponse("网络连接错误，请切换网络后重试", 9000));
    }

    /**
     * Cancels a queued ICE reconnect so the restart is not followed by a second one. It then posts
     * disconnected state, drops stats, marks the session started and forces a liveness check.
     */
    public void restartGame() {
        mainHandler.removeCallbacks(this.reconnectTask);
        // 断线重开
        postInputState(true);
        streamController.release();
        if (session != null) {
            session.markStarted();
            session.checkAlive(true);
        }
    }

    private static void postUiEvent() {
        EventBusFactory.GLOBAL.post(new GatewayOpenedEvent());
    }

}
