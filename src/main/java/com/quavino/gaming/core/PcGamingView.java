/*
 * Hosts a PC cloud-gaming session as a view and bridges the game runtime, the RTC client and the
 * host activity. The constructor creates a fallback runtime and helpers, then inflates the layout,
 * wires the input view and RTC client to the runtime and applies the current orientation. While
 * attached, it listens on the global bus for close, error, event, loading and video-change
 * messages and forwards them to the delegate set by setGameDelegate. Lifecycle calls pause, resume
 * and release the runtime, and all key, touch and pointer input is redirected to the input view
 * after marking the user active.
 */
package com.quavino.gaming.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.text.TextUtils;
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
import androidx.core.view.ViewCompat;

import com.quavino.gaming.hex.CloseMessage;
import com.quavino.gaming.hex.DeviceUtils;
import com.quavino.gaming.hex.ErrorResponse;
import com.quavino.gaming.hex.EventMessage;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;
import com.quavino.gaming.hex.StreamConfig;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.ViewFocusHelper;
import com.netease.cloudgame.tv.support.HexListener;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.CloudDevice;
import com.netease.cloudgame.tv.support.CloudDeviceListener;
import com.netease.cloudgame.tv.support.VideoSession;
import com.netease.cloudgame.tv.support.CloudStopEvent;
import com.netease.cloudgame.tv.support.DeviceController;
import com.netease.cloudgame.tv.support.GameConfig;
import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.GameLayoutManager;
import com.netease.cloudgame.tv.support.IdleTracker;
import com.netease.cloudgame.tv.support.InputMode;
import com.netease.cloudgame.tv.support.LayoutIds;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.PushCallback;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.StateListener;
import com.netease.cloudgame.tv.support.TimeKeeper;
import com.netease.cloudgame.tv.support.UserIdleHandler;
import com.netease.cloudgame.tv.support.VideoHandler;

import java.util.HashMap;

/**
 * Implements the session contract by handing out its runtime, input, video, device and idle
 * helpers.
 */
public class PcGamingView extends FrameLayout implements VideoSession {
  private final @NonNull GameRuntime runtime;
  private final VideoHandler videoController;
  private final DeviceController deviceState;
  private final UserIdleHandler idleHandler;
  private final CloudDeviceListener cloudDeviceState;
  @Nullable
  private Activity hostActivity;
  /**
   * Starts at -1, which matches no Configuration value, so the first setOrientation call always
   * applies.
   */
  private int orientation = -1;
  private PushCallback gameDelegate;
  /**
   * Set by a non-ignorable error and cleared when loading ends; while set, close messages are not
   * forwarded, so one failure reaches the delegate once.
   */
  private ErrorResponse lastError = null;
  private PcInputView inputView;
  @Nullable
  protected GameDelegate rtcClient;

  public PcGamingView(@NonNull Context context) {
    super(context);
    runtime = RuntimeFactory.createFallbackRuntime();
    videoController = new VideoHandler();
    deviceState = new DeviceController();
    cloudDeviceState = new CloudDeviceListener();
    idleHandler = new UserIdleHandler();
    setupView();
  }

  /**
   * Runs once from the constructor. The content is inflated without attaching and added only after
   * the RTC layout, runtime binding and orientation are in place; the device controller is
   * attached last.
   */
  private void setupView() {
    setId(R.id.gaming_view);
    if (gameDelegate != null) {
      gameDelegate.onConnectionChanged(true);
    }
    AppConfig.getInstance().getComponents().register(this);
    hostActivity = ViewFocusHelper.getActivityFromView(this);
    if (hostActivity != null) {
      hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    Logger.info("PcGamingView", "onCreateView", hashCode());
    GameLayoutManager.init();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View contentView = inflater.inflate(LayoutIds.pcGamingView, this, false);
    inputView = contentView.findViewById(R.id.pc_input_view);
    inputView.setIdleHandler(idleHandler);

    rtcClient = new GameDelegate();

    GameLayoutManager.apply(rtcClient.createLayout(hostActivity, (ConstraintLayout) contentView.findViewById(R.id.rtc_container)));

    // The runtime must hold the RTC client before the video handler binds the input view to that
    // runtime.
    runtime.setRtcClient(rtcClient);
    videoController.bind(inputView, runtime);
    if (getContext() != null) {
      setOrientation(getContext().getResources().getConfiguration().orientation);
    }
    addView(contentView);
    deviceState.attach(this, rtcClient);
  }

  /**
   * Region fields are added only once a stream config exists; errors raised before start are
   * reported without them.
   */
  private void reportError(int errorCode) {
    HashMap<String, String> param = new HashMap<>();
    if (runtime.getPendingCommand() != null) {
      param.put("region", runtime.getPendingCommand().region);
      param.put("region_name", runtime.getPendingCommand().regionName);
      param.put("device_type", DeviceUtils.getDeviceModel());
    }
    NApiHelper.getExecutor().report(errorCode, param);
    // Marks the error and stops the timer, so no later timing is recorded for this session.
    TimeKeeper.mark("gw_error");
    TimeKeeper.stop();
  }

  /**
   * Only landscape and portrait switch the render mode and reapply the video ratio; any other
   * value is stored without rendering changes. For example, -1 then 2 applies landscape, and a
   * second 2 does nothing.
   */
  private void setOrientation(int orientation) {
    if (this.orientation != orientation) {
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        if (rtcClient != null) {
          rtcClient.setRenderPortraitInternal(false);
          rtcClient.applyVideoRatio();
        }
      } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        if (rtcClient != null) {
          rtcClient.setRenderPortraitInternal(true);
          rtcClient.applyVideoRatio();
        }
      }
      this.orientation = orientation;
    }
  }

  /**
   * Returns an empty string, never null, both before start and when the config has no game code.
   */
  public String getGameCode() {
    StreamConfig config = runtime.getPendingCommand();
    if (config == null) {
      return "";
    }
    String code = config.gameCode;
    return code == null ? "" : code;
  }

  public String getPlayId() {
    StreamConfig config = runtime.getPendingCommand();
    if (config == null) {
      return "";
    }
    String id = config.playId;
    return id == null ? "" : id;
  }

  public String getUserId() {
    return AppConfig.getInstance().getAccount().userId;
  }

  /**
   * Null before the input view exists.
   */
  public HexListener getBusiness() {
    if (inputView == null) {
      return null;
    }
    return inputView.getHandleBusiness();
  }

  @Subscribe("on_close")
  @Keep
  void on(CloseMessage event) {
    Logger.error("PcGamingView", "onClose", event.code, lastError);
    // Without a delegate there is nobody to inform, so nothing is reported either.
    if (gameDelegate == null) {
      return;
    }
    if (lastError != null) {
      return;
    }
    gameDelegate.onEvent(event.code, event.message, this);
    // Code 0 is forwarded to the delegate but not reported as an error.
    if (event.code != 0) {
      reportError(event.code);
    }
    // Hides any on-screen input once the session ends.
    EventBusFactory.GLOBAL.post(InputMode.InputModeUnspecified.HIDE);
  }

  @Subscribe("on_error")
  @Keep
  void on(ErrorResponse event) {
    Logger.error("PcGamingView", "onError", event.errorMessage, event.errorCode);
    if (gameDelegate == null) {
      return;
    }
    // Ignorable errors neither reach the delegate nor set lastError.
    if (event.isIgnoreAble()) {
      return;
    }
    // Stored first so a following close message is suppressed.
    lastError = event;
    gameDelegate.onEvent(event.errorCode, event.errorMessage, this);
    reportError(event.errorCode);
    EventBusFactory.GLOBAL.post(InputMode.InputModeUnspecified.HIDE);
  }

  @Subscribe("on_event")
  @Keep
  void on(EventMessage event) {
    Logger.info("PcGamingView", "onEvent", event.eventName);
    if (gameDelegate == null) {
      return;
    }
    gameDelegate.onNotify(event.eventName, event.eventJson);
  }

  @Subscribe("dialog error")
  @Keep
  void on(CloudStopEvent event) {
    Logger.error("PcGamingView", "DialogEvent", event.getReason());
  }

  @Subscribe("VideoChangeEvent")
  @Keep
  void on(VideoHandler.VideoChangeEvent chain) {
    // Quality changes are ignored until start has dispatched a stream config.
    if (runtime.getPendingCommand() == null) {
      return;
    }
    videoController.updateQuality(chain.first, chain.second);
  }

  @Keep
  @Subscribe("loading")
  public void on(BooleanHolder boo) {
    Logger.debug("PcGamingView", "onLoading" + boo.value);
    // lastError is cleared even when detached or without a delegate, so the next session reports
    // its own close.
    if (!boo.value) {
      lastError = null;
    }
    if (!ViewCompat.isAttachedToWindow(this)) {
      return;
    }
    if (gameDelegate == null) {
      return;
    }
    gameDelegate.onConnectionChanged(boo.value);
    // When loading finishes with a config, the configured quality and fps are applied, the timer
    // stops and idle tracking begins.
    if (!boo.value && runtime.getPendingCommand() != null) {
      videoController.updateQuality(runtime.getPendingCommand().quality, runtime.getPendingCommand().fps);
      TimeKeeper.stop();
      idleHandler.start(runtime);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    Logger.info("PcGamingView", "onAttachedToWindow", hashCode());
    // Bus registration lives only while attached; onDetachedFromWindow removes it and the
    // component registration.
    EventBusFactory.GLOBAL.register(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Registers the components again on each configuration change before the new orientation is
    // applied.
    AppConfig.getInstance().getComponents().register(this);
    setOrientation(newConfig.orientation);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    Logger.info("PcGamingView", "onDetachedFromWindow", hashCode());
    EventBusFactory.GLOBAL.unregister(this);
    AppConfig.getInstance().getComponents().unregister(this);
  }


  @Override
  @NonNull
  public final GameRuntime get() {
    return runtime;
  }

  @Override
  public InputMode getInput() {
    return inputView.getInput();
  }

  @Override
  public VideoHandler getVideo() {
    return videoController;
  }

  @Override
  public StateListener getDevice() {
    return deviceState;
  }

  @Override
  public CloudDevice getCloudDevice() {
    return cloudDeviceState;
  }

  @Nullable
  @Override
  public GameDelegate getRTCClient() {
    return rtcClient;
  }

  @Override
  public PushCallback getDelegate() {
    return gameDelegate;
  }

  @Override
  public IdleTracker getIdle() {
    return idleHandler;
  }

  @Override
  public View getView() {
    return this;
  }

  /**
   * Pauses rendering, lowers the runtime bitrate to a fixed 15000 and disables the components;
   * onResume re-enables them and resumes both.
   */
  @Override
  public final void onStop() {
    Logger.info("PcGamingView", "onStop", hashCode());
    if (rtcClient != null) {
      rtcClient.onPause();
    }
    runtime.setBitrate(15000);
    AppConfig.getInstance().getComponents().setEnabled(this, false);
  }

  /**
   * Releases the runtime and clears the keep-screen-on flag set at setup; the view is not usable
   * for play afterwards.
   */
  @Override
  public final void onDestroy() {
    Logger.warn("PcGamingView", "onDestroy", hashCode());
    runtime.release();
    if (hostActivity != null) {
      hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    deviceState.detach();
    idleHandler.destroy();
    TimeKeeper.stop();
  }

  /**
   * Starts only on code 0 with a ticket; any other combination is ignored with no error raised.
   * Ticket fields are logged only in debug builds.
   */
  @Override
  public void start(int code, @Nullable GameConfig ticket) {
    if (code == 0 && ticket != null) {
      if (AppConfig.getInstance().debug) {
        Logger.debug("_NApi_", "val gateway = \"" + ticket.gatewayUrl + "\"");
        Logger.debug("_NApi_", "val region = \"" + ticket.region + "\"");
        Logger.debug("_NApi_", "val gameName = \"" + ticket.gameName + "\"");
        if (ticket.syncDevices != null) {
          Logger.debug("_NApi_", "val sync_devices = \"" + TextUtils.join(",", ticket.syncDevices) + "\"");
        }
      }
      runtime.dispatchCommand(StreamConfig.createFromTicket(ticket));
      Logger.debug("PcGamingView", "gaming mRuntime.start");
    }
  }

  @Override
  public void quitGame(@Nullable Runnable callback) {
    Logger.debug("PcGamingView", "quitGame" + callback);
    // The callback runs through the runtime's task queue, not directly.
    runtime.postTask(callback);
  }

  @Override
  public final void onPause() {
    Logger.debug("PcGamingView", "onPause");
  }

  @Override
  public final void onResume() {
    Logger.debug("PcGamingView", "onResume");
    AppConfig.getInstance().getComponents().setEnabled(this, true);
    if (rtcClient != null) {
      rtcClient.onResume();
    }
    runtime.resume();
  }

  @Override
  public void setGameDelegate(PushCallback delegate) {
    Logger.debug("PcGamingView", "setGameDelegate" + delegate);
    this.gameDelegate = delegate;
  }

  @Override
  public void setStateCallback(@Nullable StateCallback callback) {
    Logger.debug("PcGamingView", "setStateCallback" + callback);
    // The callback is attached to the runtime's game session, not kept by this view.
    runtime.getGameSession().setListener(callback);
  }

  /**
   * This and the three dispatch overrides below send all input to the input view, bypassing normal
   * child dispatch. Each returns false until the input view exists and otherwise marks the user
   * active first.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (AppConfig.getInstance().debug) {
      Logger.debug("PcGamingView", "dispatchKeyEvent" + event);
    }
    if (inputView == null) {
      return false;
    }
    idleHandler.markActive();
    return inputView.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (inputView == null) {
      return false;
    }
    idleHandler.markActive();
    return inputView.dispatchTouchEvent(event);
  }

  @Override
  public boolean dispatchCapturedPointerEvent(MotionEvent event) {
    if (AppConfig.getInstance().debug) {
      Logger.debug("PcGamingView", "dispatchCapturedPointerEvent" + event);
    }
    if (inputView == null) {
      return false;
    }
    idleHandler.markActive();
    return inputView.dispatchCapturedPointerEvent(event);
  }

  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent event) {
    if (AppConfig.getInstance().debug) {
      Logger.debug("PcGamingView", "dispatchGenericMotionEvent" + event);
    }
    if (inputView == null) {
      return false;
    }
    idleHandler.markActive();
    return inputView.dispatchGenericMotionEvent(event);
  }
}
