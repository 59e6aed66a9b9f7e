/*
 * Bridges the PC input handler interface to a PcInputView given at construction. Key events,
 * commands other than 4, and keyboard type changes reach the view only while it is attached to a
 * window; command 4 instead requests events, and the result goes to the delegate. Bus events relay
 * hardware state and virtual gamepad switches. Switching the virtual gamepad in disables the
 * shared PcInputState and puts the bound device into gamepad mode, and switching out restores the
 * saved state. The last hardware event is cached so setDelegate can replay it.
 */
package com.quavino.gaming.core.handler;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.quavino.gaming.core.input.pc.PcInputState;
import com.quavino.gaming.core.input.pc.PcInputView;
import com.quavino.gaming.hex.GameDevice;
import com.quavino.gaming.hex.Hardware;
import com.netease.android.cloudgame.event.Events;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.common.CloudGame;
import com.netease.cloudgame.tv.common.VirtualGamePadInResponse;
import com.netease.cloudgame.tv.common.VirtualGamePadOutResponse;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.common.RequestManager;
import com.netease.cloudgame.tv.common.InputActionResponse;
import com.netease.cloudgame.tv.common.InputActionListener;
import com.netease.cloudgame.tv.common.PcInputHandler;
import com.netease.cloudgame.tv.common.EventsResponse;

import org.json.JSONObject;

public class PcInputHandlerImpl implements PcInputHandler {
    @Nullable
    private GameDevice device;
    @Nullable
    private PcInputHandler.Delegate delegate;

    /**
     * Starts as an empty DeviceEvent so setDelegate has something to replay before any
     * HardwareEvent; each hardware event replaces it, even a null one.
     */
    private Hardware.DeviceEvent deviceInfo = new Hardware.DeviceEvent();
    @Nullable
    private InputActionListener actionListener;

    /**
     * Set once in the constructor; every call routed to it first checks that it is attached to a
     * window.
     */
    private final PcInputView inputView;

    public PcInputHandlerImpl(PcInputView inputView) {
        this.inputView = inputView;
    }

    private void subscribeEvents() {
        RequestManager.getInstance().request(EventsResponse.class,
                this::onEventReceived,
                this::notifyError);
    }

    private void notifyError(int errorCode, String errorMsg, JSONObject jsonObject) {
        if (delegate != null) {
            delegate.onEventResult(errorCode, null);
        }
    }

    private void onEventReceived(EventsResponse ev) {
        if (delegate != null) {
            delegate.onEventResult(0, ev.data);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Returns false while the view is detached, leaving the key unhandled.
        if (inputView != null && ViewCompat.isAttachedToWindow(inputView)) {
            return inputView.handlePadKey(event);
        }
        return false;
    }

    @Override
    public void handleCommand(int commandId) {
        // Any id other than 4 is wrapped in a Command for the view, and is silently dropped if the
        // view is detached.
        if (4 == commandId) {
            subscribeEvents();
        } else {
            if (inputView != null && ViewCompat.isAttachedToWindow(inputView)) {
                inputView.handleAction(new PcInputHandler.Command(commandId));
            }
        }
    }

    @Override
    public void setDelegate(PcInputHandler.Delegate delegate) {
        Logger.logArgs("PcInputHandlerImpl", "setDelegate", delegate, deviceInfo);
        // The cached hardware event is replayed below so a new delegate learns the current device
        // state immediately.
        this.delegate = delegate;
        if (deviceInfo != null) {
            on(deviceInfo);
        }
    }

    @Override
    public void changeKeyboard(PcInputHandler.KeyboardType keyboardStyle) {
        Logger.logArgs("PcInputHandlerImpl", "user changeKeyboard", keyboardStyle);
        if (inputView != null && ViewCompat.isAttachedToWindow(inputView)) {
            inputView.applyPadType(keyboardStyle);
        }
    }

    public void register() {
        Events.bus.register(this);
    }

    public void unregister() {
        Events.bus.unregister(this);
    }

    public void bindController(GameDevice controller, InputActionListener actionListener) {
        // The device is needed for gamepad-mode switching in the virtual gamepad responses; until
        // one is bound, those responses only notify the delegate and listener.
        this.device = controller;
        this.actionListener = actionListener;
    }

    public boolean dispatchInputEvent(InputEvent event) {
        if (delegate == null) {
            return false;
        }
        if (event instanceof KeyEvent) {
            return delegate.dispatchKeyEvent((KeyEvent) event);
        } else if (event instanceof MotionEvent) {
            return delegate.dispatchMotionEvent((MotionEvent) event);
        }
        return false;
    }

    /**
     * Does nothing when no delegate is set.
     */
    public void notifyKeyboardChanged(PcInputHandler.KeyboardType style) {
        if (delegate != null) {
            delegate.onKeyboardChanged(style);
        }
    }

    @Subscribe(value = "HardwareEvent")
    @Keep
    public void on(Hardware.DeviceEvent hardwareEvent) {
        // Unlike the mobile handler, no connected flag is kept; the delegate is notified only when
        // both the event and the delegate are non-null.
        deviceInfo = hardwareEvent;
        if (deviceInfo != null && delegate != null) {
            delegate.onHardwareChanged(deviceInfo.connected, deviceInfo.detail, deviceInfo.extra,
                    CloudGame.getInstance().getConfig().isTv());
        }
    }

    @Subscribe(value = "ResponseVirtualGamePadIn")
    @Keep
    public void on(VirtualGamePadInResponse ev) {
        Logger.logArgs("PcInputHandlerImpl", "ResponseVirtualGamePadIn", ev, delegate);
        // The whole mode switch is skipped when no device is bound; otherwise PC input is turned
        // off before the device enters gamepad mode.
        if (device != null) {
            PcInputState.enabled = false;
            device.setGamePadMode(true);
        }
        if (delegate != null) {
            delegate.onVirtualGamePadChanged(true);
        }
        if (actionListener != null) {
            actionListener.onInputAction();
        }
    }

    @Subscribe(value = "ResponseVirtualGamePadIn")
    @Keep
    public void on(VirtualGamePadOutResponse ev) {
        Logger.logArgs("PcInputHandlerImpl", "ResponseVirtualGamePadOut", ev, delegate);
        // Restores from savedEnabled, with gamepad mode set to its inverse: if savedEnabled is
        // true, PC input comes back on and gamepad mode goes off; if false, PC input stays off and
        // gamepad mode stays on.
        if (device != null) {
            PcInputState.enabled = PcInputState.savedEnabled;
            device.setGamePadMode(!PcInputState.savedEnabled);
        }
        if (delegate != null) {
            delegate.onVirtualGamePadChanged(false);
        }
    }

    @Subscribe(value = "ResponseInputAction")
    @Keep
    public void on(InputActionResponse event) {
        // The count is only logged; the listener is notified once per response.
        Logger.logArgs("PcInputHandlerImpl", "ResponseInputAction", event.getCount());
        if (actionListener != null) {
            actionListener.onInputAction();
        }
    }
}
