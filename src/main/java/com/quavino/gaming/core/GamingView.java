/*
 * Hosts one cloud-gaming session as a FrameLayout. Construction inflates the gaming layout,
 * creates the GameDelegate render client, and wires that client, the video handler and the input
 * handler to the shared GameRuntime. The VideoSession lifecycle calls (onResume, onStop,
 * onDestroy) pause, resume or release that wiring. While the view is attached to a window, global
 * bus subscriptions turn close, error, event and loading messages into calls on the PushCallback
 * delegate and into error reports. The lastError field links the error and close handlers so a
 * close after a reported error is not forwarded again. Orientation changes all pass through
 * setOrientation, which switches the render mode and then posts a video resize.
 */
package com.quavino.gaming.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavino.gaming.hex.BusinessHandler;
import com.quavino.gaming.hex.ClipboardHandler;
import com.quavino.gaming.hex.CloseMessage;
import com.quavino.gaming.hex.ErrorResponse;
import com.quavino.gaming.hex.EventMessage;
import com.quavino.gaming.hex.DeviceUtils;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;
import com.quavino.gaming.hex.StreamConfig;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.ViewFocusHelper;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.CloudDevice;
import com.netease.cloudgame.tv.support.CloudDeviceListener;
import com.netease.cloudgame.tv.support.CloudStopEvent;
import com.netease.cloudgame.tv.support.DeviceController;
import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.GameConfig;
import com.netease.cloudgame.tv.support.GameLayoutManager;
import com.netease.cloudgame.tv.support.GamingLayouts;
import com.netease.cloudgame.tv.support.HangUpResponse;
import com.netease.cloudgame.tv.support.HttpRequest;
import com.netease.cloudgame.tv.support.IdleTracker;
import com.netease.cloudgame.tv.support.InputChannel;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.PushCallback;
import com.netease.cloudgame.tv.support.ReportCallbacks;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.StateListener;
import com.netease.cloudgame.tv.support.TimeKeeper;
import com.netease.cloudgame.tv.support.OrientationHandler;
import com.netease.cloudgame.tv.support.UserIdleHandler;
import com.netease.cloudgame.tv.support.VideoHandler;
import com.netease.cloudgame.tv.support.PointerEventHandler;
import com.netease.cloudgame.tv.support.VideoSession;

import java.util.HashMap;

import org.json.JSONObject;

public class GamingView extends FrameLayout implements VideoSession {
    // UI
    private MobileInputView inputView;
    /**
     * The same runtime instance is handed to the render client, video handler, input handler and
     * debug monitor, so they all act on one session.
     */
    @NonNull
    private final GameRuntime runtime = RuntimeFactory.createRuntime();
    /**
     * Starts at -1, which matches no Configuration constant, so the first setOrientation call can
     * never return early and always configures the render client.
     */
    private int orientation = -1;

    /**
     * Set only through setGameDelegate. Every bus handler below returns early while it is null, so
     * events arriving before it is set are dropped.
     */
    @Nullable
    private PushCallback delegate;
    private final MobileInputHandlerImpl inputHandler = new MobileInputHandlerImpl();

    @Nullable
    protected GameDelegate rtcClient;

    // debug tool
    @Nullable
    private ClipboardHandler debugMonitor;


    // last reported error
    private ErrorResponse lastError = null;

    /**
     * Resolved from the view in initView and may be null. In that case keep-screen-on, the volume
     * stream and its later cleanup in onDestroy are all skipped.
     */
    @Nullable
    private Activity activity;

    private final VideoHandler videoView = new VideoHandler();
    private final DeviceController device = new DeviceController();
    private final CloudDeviceListener cloudDevice = new CloudDeviceListener();
    private final UserIdleHandler idleHandler = new UserIdleHandler();

    public GamingView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Order matters here: rtcClient must exist before its layout is applied and before
     * runtime.setRtcClient. The video and input handlers are bound after that. setOrientation runs
     * once rtcClient is set so it can switch render mode. The device is attached last, with the
     * finished client.
     */
    private void initView() {
        // id
        setId(R.id.gaming_view);
        // props
        if (delegate != null) {
            delegate.onConnectionChanged(true);
        }
        // register
        AppConfig.getInstance().getComponents().register(this);
        // activity
        activity = ViewFocusHelper.getActivityFromView(this);
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        Logger.debug("GamingView", "onCreateView", hashCode());
        // UI compose
        // reset layouts
        GameLayoutManager.init();

        int layoutId = GamingLayouts.gamingView;
        // Inflated with attachToRoot false, so the root is added explicitly by addView only after
        // the client and handlers are configured.
        View root = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // init view
        inputView = root.findViewById(R.id.mobile_input_view);
        // init rtc client
        rtcClient = new GameDelegate();
        // apply layout configs to RTCClient
        GameLayoutManager.apply(rtcClient.createLayout(activity, (ConstraintLayout) root.findViewById(R.id.rtc_container)));
        // init service handler
        runtime.setRtcClient(rtcClient);
        // init game view
        videoView.bind(inputView, runtime);
        //init input handler
        inputHandler.bind(runtime, idleHandler);

        // If the runtime already holds a pending command when the view is built, a hang-up request
        // is sent for that command's game code.
        if (runtime.getPendingCommand() != null) {
            sendHangUp(runtime.getPendingCommand().gameCode);
        }

        if (getContext() != null) {
            // Applies the current configuration's orientation. Because the field starts at -1,
            // this call always reaches the render-client setup.
            setOrientation(getContext().getResources().getConfiguration().orientation);
        }
        // add to root
        addView(root);
        // init debug
        if (AppConfig.getInstance().getConfig().debugMonitorEnabled) {
            // Created only when the config flag is on. It is attached in onAttachedToWindow,
            // detached in onDetachedFromWindow and synced in onResume.
            debugMonitor = new ClipboardHandler(runtime);
        }
        // notify to update current device state
        device.attach(this, rtcClient);
    }

    // orientation
    private void updateVideoSize(int orientation) {
        // Picks the video size by priority: server auth size (used only when both x and y are
        // above 0), then the client's render size, then the pending command's width and height,
        // then 1280x720. For example, an auth size of (0, 720) fails the positive check and falls
        // through to the render size.
        PointF pointF;
        PointF videoSize = runtime.getGameState().getSizeInfo().getAuthSize();
        //优先取server值
        if (videoSize != null && videoSize.x > 0 && videoSize.y > 0) {
            pointF = new PointF(videoSize.x, videoSize.y);
        } else if (rtcClient != null && rtcClient.getRenderSize() != null) {
            pointF = new PointF(rtcClient.getRenderSize().x, rtcClient.getRenderSize().y);
        } else if (runtime.getPendingCommand() != null) {
            // use default view size
            pointF = new PointF(runtime.getPendingCommand().width, runtime.getPendingCommand().height);
        } else {
            pointF = new PointF(1280, 720);
        }
        // update video size
        var video = getVideo();

        if (video instanceof VideoHandler) {
            ((VideoHandler) video).updateVideoSize(orientation, pointF);
        }
    }

    //region quit request

    private void sendHangUp(String gameCode) {
        // Builds the request as an anonymous subclass whose initializer fills params and
        // callbacks, sending operate_type 2 with the game code. Both outcomes are only logged by
        // the static callbacks below.
        new HttpRequest<HangUpResponse>(AppConfig.getInstance().getConfig().getApiUrl("/api/v2/game-hang-up")) {{
            params.put("operate_type", 2);
            params.put("game_code", gameCode);
            responseCallback = GamingView::onSuccess;
            errorCallback = GamingView::onError;
        }}.request();
    }

    private static void onError(int code, String msg, JSONObject obj) {
        Logger.warn("GamingView", "quitMobileHangUp failed, code = " + code + ", msg = " + msg);
    }

    private static void onSuccess(HangUpResponse resp) {
        Logger.info("GamingView", "quitMobileHangUp success, getLastHangUpTime = " + resp.getLastHangUpTime() + ", resp.isLastRead = " + resp.isLastRead());
    }


    //endregion


    private void reportError(int code) {
        // Region fields and the device model are attached only when a pending command exists.
        // Otherwise the code is reported with an empty map. The timer is marked and stopped after
        // every report.
        var extra = new HashMap<String, Object>();

        if (runtime.getPendingCommand() != null) {
            extra.put("region", runtime.getPendingCommand().region);
            extra.put("region_name", runtime.getPendingCommand().regionName);
            extra.put("device_type", DeviceUtils.getDeviceModel());
        }

        NApiHelper.getExecutor().report(code, extra);
        TimeKeeper.mark("gw_error");
        TimeKeeper.stop();
    }


    private void setOrientation(int newOrientation) {
        // Returns early when the orientation is unchanged. Only landscape and portrait reconfigure
        // the client. Any other value, such as ORIENTATION_UNDEFINED, is still stored and still
        // triggers the resize.
        if (orientation == newOrientation) return;
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rtcClient != null) {
                rtcClient.setRenderPortraitInternal(false);
                rtcClient.applyVideoRatio();
                Logger.debug("GamingView", "RTCClient land", newOrientation);
            }
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rtcClient != null) {
                rtcClient.setRenderPortraitInternal(true);
                rtcClient.applyVideoRatio();
                Logger.debug("GamingView", "RTCClient port", newOrientation);
            }
        }
        // Posted to the main handler so the size is recomputed after the current message, once the
        // render client has applied its new ratio.
        orientation = newOrientation;
        // run after the current message
        NApiHelper.getMainHandler().post(() -> updateVideoSize(newOrientation));
    }


    @Override
    public final void onStop() {
        Logger.debug("GamingView", "onStop", hashCode());
        if (rtcClient != null) rtcClient.onPause();
        runtime.setBitrate(15 * 1000);
        AppConfig.getInstance().getComponents().setEnabled(this, false);
    }

    @Override
    public final void onDestroy() {
        Logger.trace("GamingView", "onDestroy", hashCode());
        runtime.release();

        // clear keep on flags
        if (activity != null)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        device.detach();

        //release controller
        idleHandler.destroy();

        TimeKeeper.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void start(int errorCode, @Nullable GameConfig qosResponse) {
        // Does nothing on a nonzero error code or a missing config. Otherwise it converts the
        // config into a StreamConfig and dispatches it to the runtime.
        if (errorCode != 0 || qosResponse == null) return;
        // actually start the session
        runtime.dispatchCommand(StreamConfig.createFromTicket(qosResponse));
        Logger.info("GamingView", "gaming mRuntime.start");
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (AppConfig.getInstance().debug) {
            Logger.info("GamingView", "dispatchGenericMotionEvent" + event);
        }
        // Motion events go to the input handler's sender first. That handler returns false when no
        // sender is set, and the event then takes normal view dispatch.
        if (this.inputHandler.dispatchInputEvent(event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key press marks the user active. The sender gets the key first, then
        // MobileInputView, which applies its own gamepad and IME routing.
        idleHandler.markActive();
        if (AppConfig.getInstance().debug) {
            Logger.debug("GamingView", "dispatchKeyEvent", event);
        }
        if (inputHandler.dispatchInputEvent(event)) {
            return true;
        }

        if (event != null && inputView != null) {
            return inputView.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches only mark the user active here. Routing is left to the standard child dispatch,
        // which reaches MobileInputView.
        idleHandler.markActive();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void quitGame(@Nullable Runnable runnable) {
        Logger.info("GamingView", "quitGame:" + runnable);
        // Teardown is left to the runtime: the runnable is queued with postTask rather than run
        // here.
        runtime.postTask(runnable);
    }

    @Override
    public final void onPause() {
        Logger.debug("GamingView", "onPause", hashCode());
    }

    @NonNull
    @Override
    public final GameRuntime get() {
        return runtime;
    }

    public BusinessHandler getBusiness() {
        // Returns null before the layout has been inflated, since inputView is set only in
        // initView.
        if (inputView == null)
            return null;

        return inputView.getGMSIHandler().getBusiness();
    }

    @Override
    public CloudDevice getCloudDevice() {
        return cloudDevice;
    }

    @Override
    public PushCallback getDelegate() {
        return delegate;
    }

    @Override
    public StateListener getDevice() {
        return device;
    }

    public String getGameCode() {
        // Never returns null. Both a missing pending command and a null game code yield an empty
        // string.
        StreamConfig pair = runtime.getPendingCommand();
        if (pair == null) {
            return "";
        }
        return pair.gameCode != null ? pair.gameCode : "";
    }

    @Override
    public IdleTracker getIdle() {
        return this.idleHandler;
    }

    @Override
    public InputChannel getInput() {
        return inputHandler;
    }

    public String getPlayId() {
        // Same empty-string fallback as getGameCode, applied to the play id.
        StreamConfig pair = runtime.getPendingCommand();
        if (pair == null) {
            return "";
        }
        return pair.playId != null ? pair.playId : "";
    }

    @Override
    public GameDelegate getRTCClient() {
        return this.rtcClient;
    }

    @Nullable
    public ReportCallbacks getShadowHandler() {
        return runtime.getStatistics();
    }

    public String getUserId() {
        return AppConfig.getInstance().getAccount().userId;
    }

    @Override
    public PointerEventHandler getVideo() {
        return videoView;
    }

    @Override
    public View getView() {
        return this;
    }

    //region event handlers
    @Subscribe("on_close")
    @Keep
    void on(CloseMessage msg) {
        // Forwarded only when a delegate exists and no error has been reported since loading last
        // finished. A nonzero code is also reported through reportError.
        Logger.error("GamingView", "onClose", msg.code, lastError);

        if (delegate == null) return;
        // ignore close event after an error was reported
        if (lastError != null) return;

        delegate.onEvent(msg.code, msg.message, this);

        if (msg.code != 0) {
            reportError(msg.code);
        }
    }

    @Subscribe("on_error")
    @Keep
    void on(ErrorResponse errorResponse) {
        // Ignorable errors are dropped without touching lastError. Any other error is stored
        // before notifying the delegate, so a close message that follows is suppressed.
        Logger.error("GamingView", "onError", errorResponse.errorMessage, errorResponse.errorCode);
        if (delegate == null) {
            return;
        }
        if (errorResponse.isIgnoreAble()) {
            return;
        }
        lastError = errorResponse;
        delegate.onEvent(errorResponse.errorCode, errorResponse.errorMessage, this);
        reportError(errorResponse.errorCode);
    }


    @Subscribe("on_event")
    @Keep
    void on(EventMessage msg) {
        Logger.debug("GamingView", "onEvent", msg.eventName);

        if (delegate == null) {
            return;
        }
        delegate.onNotify(msg.eventName, msg.eventJson);
    }

    @Subscribe("dialog error")
    @Keep
    void on(CloudStopEvent event) {
        Logger.error("GamingView", "DialogEvent", event.getMessage());
    }

    @Subscribe("VideoChangeEvent")
    @Keep
    void on(VideoHandler.VideoChangeEvent videoEvent) {
        // Quality updates are ignored until a stream config has been dispatched and a pending
        // command exists.
        if (runtime.getPendingCommand() == null) {
            return;
        }
        videoView.updateQuality(videoEvent.first, videoEvent.second);
    }

    @Subscribe("tv configuration changed")
    @Keep
    public void on(OrientationHandler.OrientationEvent event) {
        setOrientation(event.orientation);
    }


    @Subscribe("loading")
    @Keep
    public void on(BooleanHolder event) {
        // A false value marks loading finished and clears lastError. With a delegate and a pending
        // command, it also applies the command's quality and fps, stops the timer and starts idle
        // tracking. Without a delegate, the idle handler is not started.
        Logger.info("GamingView", "onLoading" + event.value);
        if (!event.value) {
            lastError = null;
        }
        if (delegate != null) {
            delegate.onConnectionChanged(event.value);
            if (!event.value && runtime.getPendingCommand() != null) {
                videoView.updateQuality(runtime.getPendingCommand().quality, runtime.getPendingCommand().fps);
                TimeKeeper.stop();
                //启动空闲控制器
                idleHandler.start(runtime);
            }
        }
    }

    //endregion

    //region UI overrides

    @Override
    public void onAttachedToWindow() {
        // Bus registration here is what enables the handlers above. The input handler registers
        // its own subscriptions at the same time, and both are undone in onDetachedFromWindow.
        super.onAttachedToWindow();
        Logger.debug("GamingView", "onAttachedToWindow", hashCode());
        EventBusFactory.global.register(this);
        // input handler
        this.inputHandler.registerEvents();
        // debug view enabled
        if (debugMonitor != null) {
            debugMonitor.attach(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-registers with the component registry first. On TV, or when config changes are
        // ignored, orientation reaches setOrientation only through the OrientationEvent handler.
        super.onConfigurationChanged(newConfig);
        Logger.debug("GamingView", "onConfigurationChanged", hashCode());
        AppConfig.getInstance().getComponents().register(this);
        if (AppConfig.getInstance().getConfig().isTv() || AppConfig.getInstance().getConfig().ignoreConfigChange) {
            Logger.info("GamingView", "tv,ignore onConfigurationChanged");
        } else {
            setOrientation(newConfig.orientation);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Reverses onAttachedToWindow and also removes this view from the component registry.
        super.onDetachedFromWindow();
        Logger.debug("GamingView", "onDetachedFromWindow", hashCode());
        EventBusFactory.global.unregister(this);
        // input handler
        this.inputHandler.unregisterEvents();
        AppConfig.getInstance().getComponents().unregister(this);

        if (debugMonitor != null) {
            debugMonitor.detach();
        }
    }

    @Override
    public final void onResume() {
        // Re-enables the component disabled in onStop, then resumes the render client and the
        // runtime, and schedules a debug sync if the monitor exists.
        Logger.debug("GamingView", "onResume", hashCode());
        AppConfig.getInstance().getComponents().setEnabled(this, true);
        if (rtcClient != null) rtcClient.onResume();
        runtime.resume();

        if (debugMonitor != null) {
            debugMonitor.scheduleSync();
        }
    }

    @Override
    public void setGameDelegate(PushCallback delegate) {
        Logger.info("GamingView", "setGameDelegate:" + delegate);
        this.delegate = delegate;
    }

    @Override
    public void setStateCallback(@Nullable VideoSession.StateCallback callback) {
        Logger.info("GamingView", "setStateCallback:" + callback);
        // The callback is stored on the runtime's game session, not on this view.
        this.runtime.getGameSession().setListener(callback);
    }

    //endregion
}
