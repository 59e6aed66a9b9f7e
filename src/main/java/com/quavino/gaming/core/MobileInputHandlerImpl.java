/*
 * Implements InputChannel by forwarding key and motion events to an externally supplied Sender,
 * and by turning numeric input-mode codes into global bus posts. Between registerEvents and
 * unregisterEvents, which GamingView calls on attach and detach, it listens for hardware device
 * state, input actions and virtual gamepad messages. The latest device state is cached so it can
 * be replayed to a newly set sender. Its gamepad flag is also carried into every gamepad command.
 * Input actions mark the bound idle handler active.
 */
package com.quavino.gaming.core;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.GamePadController;
import com.netease.cloudgame.tv.support.GamepadInMessage;
import com.netease.cloudgame.tv.support.GamepadsOutMessage;
import com.netease.cloudgame.tv.support.InputActionMessage;
import com.netease.cloudgame.tv.support.InputSink;
import com.netease.cloudgame.tv.support.InputChannel;
import com.netease.cloudgame.tv.support.InputResetEvent;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.MappingManager;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.SuccessResponse;
import com.netease.cloudgame.tv.support.UserIdleHandler;
import com.netease.cloudgame.tv.support.VideoSession;

import org.json.JSONObject;

/***
 * Class: Cover completed MobileInput widget as InputHandler impl
 */
public class MobileInputHandlerImpl implements InputChannel {

    /**
     * Null until setInputHandler is called. Each use copies the field into a local before the null
     * check.
     */
    private InputChannel.Sender delegate;

    // device state
    private boolean connected;
    @Nullable
    private UserIdleHandler idleHandler;

    /**
     * Starts as a fresh empty state so setInputHandler has something to replay before any hardware
     * event. Each HardwareEvent replaces it.
     */
    private InputDeviceHub.DeviceState deviceState = new InputDeviceHub.DeviceState();

    //region internal event handlers
    private void registerHandlers() {
        // instance
        final var instance = this;
        // register result callback
        MappingManager.getInstance().register(SuccessResponse.class, instance::onInputSuccess, instance::onInputError);
    }

    /**
     * Reports the failure code with null data. The message and JSON payload are not passed on.
     */
    private void onInputError(int code, String msg, JSONObject data) {
        // sender
        final InputChannel.Sender delegate = this.delegate;
        if (delegate != null) {
            delegate.onQrCodeResponse(code, null);
        }
    }

    /**
     * Reports code 0 together with the response data.
     */
    private void onInputSuccess(SuccessResponse success) {
        final InputChannel.Sender delegate = this.delegate;
        if (delegate != null) {
            delegate.onQrCodeResponse(0, success.data);
        }
    }
    //endregion

    @Nullable
    public static InputChannel.Sender getInputDelegate(View view) {
        // Finds the session owning the view in the component registry, where GamingView registers
        // itself. Returns that session's sender only when its input is this class, and null
        // otherwise.
        VideoSession session = AppConfig.getInstance().getComponents().findOverlayByView(view);
        if (session == null) return null;
        InputSink input = session.getInput();
        if (input instanceof MobileInputHandlerImpl) {
            return ((MobileInputHandlerImpl) input).delegate;
        }
        return null;
    }

    @Override
    public void setInputMode(int value) {
        var ins = MobileInputHandlerImpl.this;
        switch (value) {
            case 7:
            case 0:
            case 1:
            case 2: {
                EventBusFactory.global.post(new GamePadController.InputCommand(value, connected));
            }

            break;
            //render focus
            case 3: {
                EventBusFactory.global.post(new MobileInputView.RequestFocusEvent());
            }
            break;
            case 4: {
                ins.registerHandlers();
            }
            break;
            case 20:
            case 21:
            case 22: {
                EventBusFactory.global.post(new GamePadController.InputCommand(value, ins.connected));
            }
            break;
            case 23:{
                EventBusFactory.global.post(new InputResetEvent());
            }
            break;
        }
    }

    @Override
    public void setInputHandler(InputChannel.Sender delegate) {
        Logger.debug("MobileInputHandlerImpl", "setDelegate", delegate, deviceState);
        this.delegate = delegate;
        if (deviceState != null) {
            // notify to update device status
            on(deviceState);
        }
    }

    public void registerEvents() {
        EventBusFactory.global.register(this);
    }

    public void unregisterEvents() {
        EventBusFactory.global.unregister(this);
    }

    /**
     * Only the idle handler is kept.
     */
    public void bind(GameRuntime runtime, UserIdleHandler idleHandler) {
        this.idleHandler = idleHandler;
    }

    public boolean dispatchInputEvent(InputEvent event) {
        // Returns false with no sender so the caller falls back to normal dispatch. Input events
        // that are neither key nor motion events also return false.
        InputChannel.Sender delegate = this.delegate;
        if (delegate == null) return false;

        if (event instanceof KeyEvent) {
            return delegate.onKeyEvent((KeyEvent) event);
        } else if (event instanceof MotionEvent) {
            return delegate.onTouchEvent((MotionEvent) event);
        }
        return false;
    }

    //region internal event handlers

    @Subscribe("HardwareEvent")
    @Keep
    public void on(InputDeviceHub.DeviceState state) {
        // Each update refreshes the connected flag and is pushed to the sender, together with
        // whether the platform is TV.
        deviceState = state;
        if (state != null) {
            // update internal state
            connected = state.hasGamepad;
            // delegate to notify input state
            final InputChannel.Sender delegate = this.delegate;
            if (delegate != null) {
                delegate.onDeviceChange(state.hasGamepad,state.hasKeyboard,state.hasMouse, AppConfig.getInstance().getConfig().isTvPlatform());
            }
            Logger.info("MobileInputHandlerImpl", "onDeviceChange,"+state);
        }
    }

    @Subscribe("ResponseInputAction")
    @Keep
    public void on(InputActionMessage msg) {
        // Any input action counts as user activity for idle tracking.
        Logger.debug("MobileInputHandlerImpl", "ResponseInputAction", msg.getCount());
        if (idleHandler != null) idleHandler.markActive();
    }

    @Subscribe("ResponseVirtualGamePadIn")
    @Keep
    public void on(GamepadInMessage msg) {
        // Tells the sender a virtual gamepad connected and marks the user active.
        Logger.debug("MobileInputHandlerImpl", "ResponseVirtualGamePadIn", msg, delegate);
        if (delegate != null) delegate.onGamePadConnectionChanged(true);
        if (idleHandler != null) idleHandler.markActive();
    }

    @Subscribe("ResponseVirtualGamePadIn")
    @Keep
    public void on(GamepadsOutMessage msg) {
        // Reports the disconnect only. Idle tracking is not touched.
        Logger.debug("MobileInputHandlerImpl", "ResponseVirtualGamePadOut", msg, delegate);
        if (delegate != null) delegate.onGamePadConnectionChanged(false);
    }

    //endregion
}
