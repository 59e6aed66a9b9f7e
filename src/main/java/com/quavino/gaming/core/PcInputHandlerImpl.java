/*
 * Adapts a PC input view to the input-mode contract and relays input and device state to an
 * optional delegate. Events from the global bus update the idle tracker and the runtime's sending
 * and microphone state, and report gamepad and mouse-lock changes to the delegate. The latest
 * hardware state is kept so a delegate set later gets it at once. The runtime and idle handler are
 * supplied later through attach, and bus listening lasts from registerEvents until
 * unregisterEvents.
 */
package com.quavino.gaming.core;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.quavino.gaming.core.input.pc.InputScaler;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.InputActionMessage;
import com.netease.cloudgame.tv.support.InputMode;
import com.netease.cloudgame.tv.support.GamepadInMessage;
import com.netease.cloudgame.tv.support.GamepadsOutMessage;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.MappingManager;
import com.netease.cloudgame.tv.support.SuccessResponse;
import com.netease.cloudgame.tv.support.UserIdleHandler;

import org.json.JSONObject;

public class PcInputHandlerImpl implements InputMode {
  private final PcInputView inputView;

  @Nullable
  private Delegate delegate;
  @Nullable
  private GameRuntime runtime;
  @Nullable
  private UserIdleHandler idleHandler;

  /**
   * Starts as an empty state so setDelegate always has something to replay; a null bus message
   * sets it to null and stops replay.
   */
  private InputDeviceHub.DeviceState lastHardwareEvent = new InputDeviceHub.DeviceState();

  public PcInputHandlerImpl(PcInputView view) {
    inputView = view;
  }

  /**
   * Each call adds another subscription; results reach the delegate as text input.
   */
  private void subscribeResponses() {
    MappingManager.getInstance().subscribe(SuccessResponse.class,
        this::onResponseSuccess,
        this::onResponseFailed);
  }

  /**
   * A failure passes the response code with null text; success passes code 0 with the response
   * data.
   */
  private void onResponseFailed(int code, String message, JSONObject data) {
    if (delegate != null) {
      delegate.onTextInput(code, null);
    }
  }

  private void onResponseSuccess(SuccessResponse totp) {
    if (delegate != null) {
      delegate.onTextInput(0, totp.data);
    }
  }

  /**
   * False whenever the view is not attached, so the caller handles back itself.
   */
  @Override
  public boolean handleBackKey(KeyEvent event) {
    return inputView != null
        && ViewCompat.isAttachedToWindow(inputView)
        && inputView.handleBackKey(event);
  }

  @Override
  public void dispatchAction(int action) {
    // Action 4 starts the response subscription; any other action becomes a StateEvent on the
    // attached view and is dropped when it is detached.
    if (4 == action) {
      subscribeResponses();
    } else {
      if (inputView != null && ViewCompat.isAttachedToWindow(inputView)) {
        inputView.handleStateEvent(new StateEvent(action));
      }
    }
  }

  @Override
  public void setDelegate(Delegate delegate) {
    Logger.info("PcInputHandlerImpl", "setDelegate", delegate, lastHardwareEvent);
    this.delegate = delegate;
    // Replays the last known devices so a new delegate starts with the current gamepad, keyboard
    // and mouse flags.
    if (lastHardwareEvent != null) {
      on(lastHardwareEvent);
    }
  }

  @Override
  public void changeKeyboard(InputModeUnspecified type) {
    Logger.info("PcInputHandlerImpl", "user changeKeyboard", type);
    if (inputView != null && ViewCompat.isAttachedToWindow(inputView)) {
      inputView.setPadType(type);
    }
  }

  public void registerEvents() {
    EventBusFactory.GLOBAL.register(this);
  }

  public void unregisterEvents() {
    EventBusFactory.GLOBAL.unregister(this);
  }

  public void attach(GameRuntime runtime, UserIdleHandler idleHandler) {
    this.runtime = runtime;
    this.idleHandler = idleHandler;
  }

  /**
   * Without a delegate nothing is consumed; key events and motion events go to separate delegate
   * callbacks, and other event types return false.
   */
  public boolean dispatchInputEvent(InputEvent event) {
    if (delegate == null) {
      return false;
    }
    if (event instanceof KeyEvent) {
      return delegate.onKeyPressed((KeyEvent) event);
    } else if (event instanceof MotionEvent) {
      return delegate.onGenericMotion((MotionEvent) event);
    }
    return false;
  }

  public void notifyKeyboardChange(InputModeUnspecified type) {
    if (delegate != null) {
      delegate.onModeChanged(type);
    }
  }

  @Keep
  @Subscribe("HardwareEvent")
  public void on(InputDeviceHub.DeviceState msg) {
    // Stored before the null check so a null message clears the replayed state.
    this.lastHardwareEvent = msg;
    if (msg == null) {
      return;
    }
    if (delegate != null) {
      // The remote-stick flag is read from settings on each event rather than stored.
      delegate.onModifiersChanged(msg.hasGamepad,
          msg.hasKeyboard,
          msg.hasMouse,
          AppConfig.getInstance().getInputSettings().isRemoteStickEnabled());
    }
  }

  @Keep
  @Subscribe("ResponseInputAction")
  public void on(InputActionMessage message) {
    Logger.info("PcInputHandlerImpl", "ResponseInputAction", message.getCount());
    if (idleHandler != null) {
      idleHandler.markActive();
    }
  }

  @Keep
  @Subscribe("ResponseVirtualGamePadIn")
  public void on(GamepadInMessage message) {
    Logger.info("PcInputHandlerImpl", "ResponseVirtualGamePadIn", message, delegate);
    if (runtime != null) {
      // Entering the virtual gamepad always resumes sending and turns the microphone on,
      // regardless of cursor lock.
      InputScaler.sendingPaused = false;
      runtime.setMicEnabled(true);
    }
    if (delegate != null) {
      delegate.onMouseLockChanged(true);
    }
    if (idleHandler != null) {
      idleHandler.markActive();
    }
  }

  @Keep
  @Subscribe("ResponseVirtualGamePadIn")
  public void on(GamepadsOutMessage message) {
    Logger.info("PcInputHandlerImpl", "ResponseVirtualGamePadOut", message, delegate);
    if (runtime != null) {
      // On leaving, sending pause and microphone follow the cursor lock: if the cursor is locked,
      // sending is paused and the microphone is turned off, otherwise sending resumes and the
      // microphone is on.
      InputScaler.sendingPaused = InputScaler.cursorLocked;
      runtime.setMicEnabled(!InputScaler.cursorLocked);
    }
    if (delegate != null) {
      delegate.onMouseLockChanged(false);
    }
  }
}
