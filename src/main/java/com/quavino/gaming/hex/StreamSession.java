/*
 * Drives one game stream session. dispatchCommand stores the stream config, and once the
 * resolution handler picks a size, startClient opens the gateway WebSocket through WsClient. When
 * the socket opens, an auth message is sent. Its ResultMessage reply marks the session ready,
 * starts stats and reports the game as playing. Gateway offers go to the rtc client and its
 * answers are sent back. Worker-thread callbacks are reposted to mainHandler, which also holds the
 * delayed stop and reconnect tasks. lastSyncState and started track what has been sent since the
 * last pause(). postTask and release tear the session down.
 */
package com.quavino.gaming.hex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.cloudgame.tv.support.ApiCallback;
import com.netease.cloudgame.tv.support.ApiResult;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.CloudStopEvent;
import com.netease.cloudgame.tv.support.ErrorCallback;
import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.GamesPlayingRequest;
import com.netease.cloudgame.tv.support.HttpRequest;
import com.netease.cloudgame.tv.support.InputMode;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.ReportCallbacks;
import com.netease.cloudgame.tv.support.RtcCallbacks;
import com.netease.cloudgame.tv.support.StopReasons;
import com.netease.cloudgame.tv.support.TimeKeeper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the gateway session listener for WsClient and as the connection callback for the rtc
 * client set in setRtcClient.
 */
public final class StreamSession implements GameRuntime, RtcCallbacks.ConnectionCallback, WsClient.SessionListener {
    /**
     * Posted on the global event bus by setMicEnabled each time the synced value changes; enabled
     * holds the new value.
     */
    public static final class StateChangeEvent {
        public final Boolean enabled;

        private StateChangeEvent(Boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * wss 网关连接（仅 wss 网关使用）
     */
    @Nullable
    WsClient wsClient;
    /**
     * rtc 连接
     */
    @Nullable
    private GameDelegate rtcClient;

    /**
     * 最近一次同步的状态，未同步时为 null
     */
    @Nullable
    private Boolean lastSyncState = null;
    /**
     * 延时暂停任务：停止 WebSocket 通道与 rtc
     */
    private final Runnable stopTask = this::pauseStreaming;
    /**
     * 重连任务
     */
    private final Runnable reconnectTask = this::resumeStreaming;
    /**
     * 存储了流的信息、分辨率等关键数据
     */
    @Nullable
    private StreamConfig gameInfo;

    /**
     * Becomes true on the first setMicEnabled after a pause(), so full status is sent once per
     * sync cycle; pause() clears it.
     */
    private boolean started = false;

    /**
     * Collects stream stats. It is started when the session becomes ready or input reconnects, and
     * released on reconnect and in release(). Its callback feeds sendControl.
     */
    private final StreamStatsReporter inputManager = new StreamStatsReporter();
    private final InputDeviceHub device = new InputDeviceHub();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * dispatchCommand asks this for a resolution, and it passes the chosen size to startClient.
     */
    private final ResolutionHandler messageRouter = new ResolutionHandler.NeverCutOutResolutionHandler();
    /**
     * Receives decode results from the rtc client (wired in setRtcClient) and from sendControl; it
     * is initialised per rtc client and released in release().
     */
    private final DecodeDegradeHandler rtcController = new DecodeDegradeHandler(this);

    StreamSession() {
    }

    /**
     * Relies on dispatchCommand having already set gameInfo and created wsClient; the chosen size
     * overwrites the config before the gateway connection starts.
     */
    private void startClient(int width, int height) {
        // 按推荐分辨率更新维护的 streamInfo。
        gameInfo.width = width;
        gameInfo.height = height;
        // 下游 gateway 初始化
        wsClient.start(gameInfo.gateway, gameInfo.eid, this);
    }

    /**
     * Forwards each stats callback's width, height, fps and memory strings to the decode degrade
     * handler.
     */
    private void sendControl(int width, int height, String fps, String mem) {
        rtcController.reportDecodeSuccess(width, height, fps, mem);
    }

    private static void dispatchEvent(ProtocolMessage message) {
        EventBusFactory.GLOBAL.post(message);
    }

    private void sendTextEvent(TextEvent text) {
        if (wsClient != null) {
            wsClient.send(text);
        }
    }

    /**
     * Stores the config and sends one release request. When isPlayingMyGame() is true it uses the
     * games-playing endpoint, otherwise the live-room release_control endpoint. Success runs the
     * runnable; failure goes through onReleaseResult.
     */
    private void releaseGame(@NonNull StreamConfig streamInfo, @Nullable Runnable runnable) {
        gameInfo = streamInfo;
        ApiCallback<ApiResult> success = result -> invokeCallback(runnable, result);
        ErrorCallback fail = (errorCode, errorMsg, errorData) -> onReleaseResult(runnable, streamInfo, errorCode, errorMsg, errorData);

        // 可以即发即止，api 没有强依赖的返回值
        (streamInfo.isPlayingMyGame()
                ? new GamesPlayingRequest<ApiResult>(AppConfig.getInstance().getServerConfig().getApiHost() + "/api/v2/users/@me/games-playing/" + gameInfo.gameCode) {{
                    responseCallback = success;
                    errorCallback = fail;
                }}
                : new HttpRequest<ApiResult>(AppConfig.getInstance().getServerConfig().getApiHost() + "/api/v2/live-room/@me/op/release_control") {{
                    responseCallback = success;
                    errorCallback = fail;
                }}).send();
    }

    /**
     * Records the timing mark, then sends the rtc answer through the same client that delivered
     * the offer.
     */
    private static void sendAnswer(WsClient wsClient, String sdp) {
        TimeKeeper.mark("gw_send_answer");

        // 封装为 answer 发送给网关
        wsClient.send(new AnswerMessage(sdp));
    }

    /**
     * On failure with a runnable, issues the release once more without a runnable, so a second
     * failure ends there. It then runs the runnable at once, without waiting for that retry. With
     * no runnable, nothing happens.
     */
    private void onReleaseResult(Runnable runnable, StreamConfig info, int errorCode, String errorMsg, JSONObject errorData) {
        if (runnable != null) {
            releaseGame(info, null);
            runnable.run();
        }
    }

    private static void invokeCallback(Runnable runnable, ApiResult result) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Posts device info for the game code. The device info map becomes device_info, with the user
     * agent under both appVersion and userAgent and a codecs array taken from the codec entry.
     * Example: codec "h264/hevc" gives ["hevc","h264"], with hevc always first; a missing codec
     * gives an empty array.
     */
    private void reportGamePlaying(String gameCode) {
        Map<String, String> deviceInfoMap = DeviceUtils.getDeviceInfoMap();

        JSONObject deviceInfoJson = new JSONObject(deviceInfoMap);
        JSONObject requestBody = new JSONObject();
        try {
            String userAgent = DeviceUtils.getUserAgent();
            deviceInfoJson.put("appVersion", userAgent);
            deviceInfoJson.put("userAgent", userAgent);
            JSONArray deviceCodecs = new JSONArray();
            String codec = deviceInfoMap.get("codec");
            if (codec != null && codec.contains("hevc")) {
                deviceCodecs.put("hevc");
            }
            if (codec != null && codec.contains("h264")) {
                deviceCodecs.put("h264");
            }
            deviceInfoJson.put("codecs", deviceCodecs);
            requestBody.put("device_info", deviceInfoJson);
        } catch (JSONException e) {
            // ignore
        }

        // Sent even if building the body threw, in which case device_info is absent.
        String reportUrl = AppConfig.getInstance().getServerConfig().getApiHost() + "/api/v2/users/@me/games-playing/" + gameCode;
        Logger.info(reportUrl, requestBody.toString());
        new HttpRequest<ApiResult>(reportUrl) {{
            this.body = requestBody.toString();
            errorCallback = (errorCode, errorMsg, errorData) -> {
                onErrorResponse(errorCode, errorMsg, errorData);
            };
            responseCallback = result -> {
                onSuccessResponse(result);
            };
        }

            private static void onErrorResponse(int errorCode, String errorMsg, JSONObject errorData) {
            }

            private static void onSuccessResponse(ApiResult result) {

            }
        }.send();
    }

    private static void dispatchEventMain(ProtocolMessage message) {
        EventBusFactory.GLOBAL.post(message);
    }

    /**
     * 输入连接状态改变
     */
    private void onInputConnectChanged(boolean disconnected) {
        // 广播连接/断开状态
        EventBusFactory.GLOBAL.post(new BooleanHolder(disconnected));

        // 连接恢复时重新开始统计
        if (!disconnected) {
            // On reconnection the order is: stats restart, then pause() clears lastSyncState and
            // started so the next setMicEnabled resends mic state, then full status goes out. A
            // disconnect only broadcasts the flag.
            inputManager.start(gameInfo, rtcClient);
        }

        // 连接恢复时重置同步状态
        if (!disconnected) {
            pause();
        }
        // 连接恢复时发送状态全量信息
        if (!disconnected) {
            sendStatusUpdate();
        }
    }

    private static void dispatchEventLater(ProtocolMessage message) {
        EventBusFactory.GLOBAL.post(message);
    }

    /**
     * 长连接状态变化
     *
     * @param disconnected {@code true} 已断开 {@code false} 已连接
     */
    private void postConnectChanged(boolean disconnected) {
        // Worker-thread callers go through here so the broadcast, stats and status work all run on
        // the main thread.
        mainHandler.post(() -> onInputConnectChanged(disconnected));
    }

    /**
     * 接收到输入消息，这里进行动态鼠标移动响应
     */
    private void onInputStatus(ProtocolMessage obj) {
        // Only reached from onMessageReceived for an InputMessage, so the cast holds.
        InputMessage mInput = (InputMessage) obj;
        mInput.syncMouseStatus();

        // 显示虚拟键盘（未连接手柄时）
        if (mInput.isShowKeyboardInput()) {
            // The keyboard prompt is posted only when no gamepad is connected.
            if (!InputDeviceHub.hasGamepadConnected()){
                EventBusFactory.GLOBAL.post(InputMode.InputModeUnspecified.UNSPECIFIED);
            }
        }

        // 输入设备断开连接
        if (mInput.isInputDisconnect()) {
            EventBusFactory.GLOBAL.post(new BooleanHolder(true));
        }

        // 输入设备连接成功，进行响应
        else if (mInput.isInputConnect()) {
            // Input reconnect resets the sync state and resends full status like
            // onInputConnectChanged, but does not restart stats.
            EventBusFactory.GLOBAL.post(new BooleanHolder(false));

            pause();

            sendStatusUpdate();
        }
    }

    private static void dispatchEventPost(ProtocolMessage message) {
        EventBusFactory.GLOBAL.post(message);
    }

    /**
     * Handles, on the worker thread, the gateway's reply to the auth sent in onOpened. An error is
     * reposted to the main thread. A ResultMessage marks the session ready on the main thread,
     * tags the stats with its result info, reports the game as playing and reports event 1999 with
     * the region dims.
     */
    private void onRtcMessage(ProtocolMessage message) {
        // 服务端异常
        if (message instanceof ErrorResponse) {
            mainHandler.post(() -> dispatchEventPost(message));
        }

        // 成功响应
        if (message instanceof ResultMessage) {
            TimeKeeper.mark("gw_connected");

            mainHandler.post(this::onSessionReady);

            inputManager.setDeviceTag(((ResultMessage) message).resultInfo);

            // 上报正在玩的游戏及设备信息
            reportGamePlaying(gameInfo.gameCode);

            HashMap<String, String> dims = new HashMap<>();
            if (getPendingCommand() != null) {
                dims.put("region", getPendingCommand().region);
                dims.put("region_name", getPendingCommand().regionName);
            }
            NApiHelper.getExecutor().report(1999, dims);
        }
    }

    /**
     * 流任务：暂停流
     */
    private void pauseStreaming() {
        if (wsClient != null) {
            wsClient.stopClient();
        }
        if (rtcClient != null) {
            rtcClient.stop();
        }
    }

    /**
     * 流任务：重连
     */
    private void resumeStreaming() {
        // Runs as reconnectTask: broadcasts disconnected, releases stats and forces a new socket.
        // checkAlive(true) clears connected, so reconnectNow no longer treats the old socket as
        // alive.
        postConnectChanged(true);
        inputManager.release();
        if (wsClient != null) {
            wsClient.checkAlive(true);
        }
    }

    /**
     * 重连放弃后停止 rtc 并通知停止
     */
    private void onRtcStopped() {
        // Posted from onGiveUp once WsClient stops retrying; it stops rtc and announces a normal
        // stop.
        if (rtcClient != null) {
            rtcClient.stop();
        }
        EventBusFactory.GLOBAL.post(new CloudStopEvent(StopReasons.NORMAL));
    }

    /**
     * 首帧被渲染
     */
    private static void onFirstFrame() {
        // Queued on the stats benchmark in onSessionReady; broadcasts connected once the first
        // frame is rendered.
        TimeKeeper.mark("rtc_first_frame");
        EventBusFactory.GLOBAL.post(new BooleanHolder(false));
    }

    private void onSessionReady() {
        // Runs on the main thread after the auth succeeds. It resets sync state before sending
        // full status, then starts stats, queues the first-frame hook and routes stats to
        // sendControl.
        pause();

        sendStatusUpdate();

        inputManager.start(gameInfo, rtcClient);

        inputManager.postToBenchmark(StreamSession::onFirstFrame);

        inputManager.setCallback((width, height, fps, mem) -> {
            sendControl(width, height, fps, mem);
        });
    }

    /**
     * 发送状态全量信息
     */
    private void sendStatusUpdate() {
        // Sends event 115 with 0 and the config's session state, e.g. "115 0 <state>"; skipped
        // before any config is stored.
        if (gameInfo != null) {
            sendEvent(115, 0, gameInfo.sessionState);
        }
    }

    @NonNull
    @UiThread
    @Override
    public PerformanceMonitor getGameSession() {
        // Hands out the stats reporter as the performance monitor.
        return inputManager;
    }

    @Override
    public void release() {
        // Destroys the socket and nulls it, so later sends and callNative return early; rtc is
        // released but the field is kept. Clearing every main-thread callback drops pending stop,
        // reconnect and delayed text tasks before stats and the decode handler are released.
        if (wsClient != null) {
            wsClient.destroy();
            wsClient = null;
        }
        if (rtcClient != null) {
            rtcClient.release();
        }
        mainHandler.removeCallbacksAndMessages(null);
        inputManager.release();
        rtcController.release();
    }

    @NonNull
    @Override
    public ResolutionHandler getGameState() {
        // Always the same never-cut-out resolution handler created with the session.
        return messageRouter;
    }

    @UiThread
    @Override
    public void postTask(@Nullable Runnable runnable) {
        // 断开 gw 连接，后台重连没有意义
        if (wsClient != null) {
            // markQuit clears running, so scheduleReconnect stops retrying in the background. Then
            // rtc stops and, if a config exists, the game is released, and the runnable runs when
            // the request returns. With no config, the runnable is not run.
            wsClient.markQuit();
        }
        if (rtcClient != null) {
            rtcClient.stop();
        }
        // 释放游戏
        if (gameInfo != null) {
            releaseGame(gameInfo, runnable);
        }
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void setMicEnabled(boolean enable) {
        // Sends event 131 with 1 or 0 only when the value differs from the last sync. Example:
        // after pause() lastSyncState is null, so true sends "131 1"; a second true sends nothing;
        // then false sends "131 0".
        if (lastSyncState == null || !lastSyncState.equals(enable)) {
            sendEvent(131, enable ? 1 : 0);
            lastSyncState = enable;
            EventBusFactory.GLOBAL.post(new StateChangeEvent(enable));
        }
        // The first call after each pause() also sends full status once.
        if (!started) {
            sendStatusUpdate();
            started = true;
        }
    }

    @Override
    public void pause() {
        // Forgets what was synced, so the next setMicEnabled and status update are sent again.
        lastSyncState = null;
        started = false;
    }

    @Override
    public void onState(String state, String code) {
        // Connection state reports share onError's handling, with an empty extra.
        onError(state, code, "");
    }

    @Override
    public void resume() {
        // Lifts the pause on reconnect scheduling, cancels a pending delayed stop and requests a
        // reconnect with the retry count reset. If the socket is still alive, reconnectNow does
        // nothing.
        if (wsClient != null) {
            wsClient.setPaused(false);
        }
        // 取消即将进入的暂停任务
        mainHandler.removeCallbacks(stopTask);
        // 重连
        if (wsClient != null) {
            wsClient.checkAlive(false);
        }
    }

    @NonNull
    @Override
    public InputDeviceHub getDevice() {
        return device;
    }

    @WorkerThread
    @Override
    public void onGiveUp() {
        mainHandler.post(this::onRtcStopped);
    }

    @Override
    public void setSupportedCodecs(List<String> supportedCodecs) {
        // Ignored before a config exists; otherwise the codec list replaces authDevices and the
        // stream is restarted.
        if (gameInfo == null) {
            return;
        }
        gameInfo.authDevices = supportedCodecs;
        restartStream();
    }

    public void restartStream() {
        // Cancels a pending delayed reconnect, broadcasts disconnected and releases stats.
        // markStarted sets running again after a markQuit or gateway close message cleared it, so
        // scheduleReconnect does not bail out; checkAlive(true) then forces a fresh socket.
        mainHandler.removeCallbacks(reconnectTask);
        postConnectChanged(true);
        inputManager.release();
        if (wsClient != null) {
            wsClient.markStarted();
            wsClient.checkAlive(true);
        }
    }

    @Override
    public void reportEvent(Object... args) {
        // Args are joined with spaces, e.g. ("pos", 3, 4) gives "pos 3 4", and sent 16 ms later on
        // the main thread. sendTextEvent rechecks wsClient because release may run in between.
        if (args.length == 0) {
            return;
        }
        TextEvent text = new TextEvent(TextUtils.join(" ", args));
        mainHandler.postDelayed(() -> {
            sendTextEvent(text);
        }, 16);
    }

    @UiThread
    @Override
    public void setRtcClient(@NonNull GameDelegate rtcClient) {
        this.rtcClient = rtcClient;
        // Registers this session for connection events and the degrade handler for decode events
        // on the new client.
        this.rtcClient.setConnectionCallback(this);
        this.rtcClient.setDecodeCallback(rtcController);
        // Called on each new rtc client; release() releases the same controller.
        rtcController.init();
    }

    @UiThread
    @Override
    public void sendEvent(Object... args) {
        // Same joining as reportEvent but sent at once; with no args or no socket, nothing is
        // sent.
        if (args.length == 0) {
            return;
        }
        if (wsClient != null) {
            wsClient.send(new TextEvent(TextUtils.join(" ", args)));
        }
    }

    @WorkerThread
    @Override
    public void onReconnecting() {
        // Stats release and the disconnected broadcast both move to the main thread, since this
        // runs on the WebSocket worker.
        mainHandler.post(inputManager::release);
        postConnectChanged(true);
    }

    @Override
    public void callNative(@NonNull String message, @Nullable WsClient.ResponseCallback callback) {
        // Wraps the text in a QualityMessage sent encoded; the callback receives the reply matched
        // by message id.
        if (wsClient == null) {
            return;
        }
        wsClient.sendWithCallback(new QualityMessage(message), true, callback);
    }

    @Override
    public void onError(String key, String value, String extra) {
        // Only IceConnectionState is handled. DISCONNECTED schedules the reconnect 2 s later and
        // returns before the cancel below, so a CONNECTED within those 2 s cancels it. FAILED and
        // INITFAILED run the reconnect at once, then fall through and cancel any delayed one.
        // INITFAILED also reports event 1006 with the extra text and region.
        if ("IceConnectionState".equals(key)) {
            if ("DISCONNECTED".equals(value)) {
                // 延时重连，期间恢复则取消
                mainHandler.postDelayed(reconnectTask, 2000);
                return;
            } else if ("FAILED".equals(value)) {
                // 不可恢复，立即重连
                reconnectTask.run();
            } else if ("INITFAILED".equals(value)) {
                // 不可恢复，立即重连
                reconnectTask.run();
                // 异常上报
                HashMap<String, String> dims = new HashMap<>();
                dims.put("errmsg", extra);
                if (getPendingCommand() != null) {
                    dims.put("region", getPendingCommand().region);
                    dims.put("region_name", getPendingCommand().regionName);
                }
                NApiHelper.getExecutor().report(1006, dims);
            }

            if ("CONNECTED".equals(value)) {
                TimeKeeper.mark("rtc_connected");
            }

            // 移除可能存在的重连任务
            mainHandler.removeCallbacks(reconnectTask);
        }
    }

    @Override
    public ReportCallbacks getStatistics() {
        return null;
    }

    @UiThread
    @Override
    public boolean dispatchCommand(@Nullable StreamConfig streamInfo) {
        // A missing or not-ready config returns false. The socket object is reused across calls,
        // and the gateway starts only when the resolution handler calls back into startClient.
        if (streamInfo == null || !streamInfo.isReady()) {
            return false;
        }
        gameInfo = streamInfo;

        if (wsClient == null) {
            wsClient = new WsClient();
        }

        getGameState().requestResolution(this::startClient);
        return true;
    }

    /**
     * 延时暂停
     */
    @Override
    public void setBitrate(int delayMillis) {
        // 1） 立即暂停重连
        if (wsClient != null) {
            // Pauses reconnect scheduling at once and replaces any earlier stopTask, so
            // pauseStreaming runs delayMillis after the latest call unless resume() cancels it.
            wsClient.setPaused(true);
        }
        mainHandler.removeCallbacks(stopTask);

        // 2） 延时执行 stopTask
        mainHandler.postDelayed(stopTask, delayMillis);
    }

    /**
     * 连接通道建立回调
     */
    @WorkerThread
    @Override
    public void onOpened(WsClient client) {
        // Each new socket sends the auth, built with the config's fps and left unencoded. Its
        // reply reaches onRtcMessage through the response callback rather than onMessageReceived.
        TimeKeeper.mark("gw_socket_open");

        if (gameInfo != null) {
            int fps = gameInfo.getPcFps();
            client.sendWithCallback(gameInfo.getAuth(fps), false, message -> onRtcMessage(message));
        }
    }

    /**
     * 处理网关下发的消息
     */
    @WorkerThread
    @Override
    public void onMessageReceived(WsClient wsClient, ProtocolMessage message, String string) {
        // Runs on the worker for messages no response callback claimed. Invalid offers are
        // dropped; valid ones go to rtc, and the answer returns through the client that received
        // the offer. A close message stops both the socket and rtc before being broadcast. Errors
        // and events are rebroadcast and input messages handled, all on the main thread.
        if (message instanceof OfferMessage) {
            TimeKeeper.mark("gw_got_offer");
            OfferMessage offer = (OfferMessage) message;
            if (!offer.isValid()) {
                return;
            }
            // 转发给 rtc 处理
            if (rtcClient != null) {
                rtcClient.offer(offer.sdp, offer.option, sdp -> sendAnswer(wsClient, sdp));
            }
        } else if (message instanceof CloseMessage) {
            // 关闭连接
            if (this.wsClient != null) {
                this.wsClient.stopClient();
            }
            if (this.rtcClient != null) {
                this.rtcClient.stop();
            }
            mainHandler.post(() -> dispatchEvent(message));
        } else if (message instanceof ErrorResponse) {
            // 服务错误，直接转发
            mainHandler.post(() -> dispatchEventMain(message));
        } else if (message instanceof EventMessage) {
            // 事件消息，直接转发
            mainHandler.post(() -> dispatchEventLater(message));
        } else if (message instanceof InputMessage) {
            mainHandler.post(() -> {
                onInputStatus(message);
            });
        }
    }

    @Nullable
    @Override
    public StreamConfig getPendingCommand() {
        // The config last stored by dispatchCommand or releaseGame; null until one is stored.
        return gameInfo;
    }
}
