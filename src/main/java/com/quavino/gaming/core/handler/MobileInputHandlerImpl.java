/*
 * Bridges the mobile input handler interface and the app's event bus. handleCommand turns command
 * ids into bus posts (virtual gamepad events, focus requests, gamepad requests), or into an events
 * request whose result returns through the delegate. Once register has been called, bus
 * subscriptions deliver hardware and virtual gamepad responses, which are relayed to the delegate
 * and to the bound action listener. The latest hardware event is cached so that setDelegate can
 * replay it to a delegate set later, and input events are handed to the delegate only while one is
 * set.
 */
package com.quavino.gaming.core.handler;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.quavino.gaming.core.input.mobile.MobileInputView;
import com.quavino.gaming.core.input.mobile.VirtualGamePad;
import com.quavino.gaming.hex.GameDevice;
import com.quavino.gaming.hex.Hardware;
import com.netease.android.cloudgame.event.Events;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.common.CloudGame;
import com.netease.cloudgame.tv.common.VirtualGamePadInResponse;
import com.netease.cloudgame.tv.common.VirtualGamePadOutResponse;
import com.netease.cloudgame.tv.common.GamingHandler;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.common.InputHandler;
import com.netease.cloudgame.tv.common.RequestManager;
import com.netease.cloudgame.tv.common.InputActionResponse;
import com.netease.cloudgame.tv.common.MobileInputHandler;
import com.netease.cloudgame.tv.common.InputActionListener;
import com.netease.cloudgame.tv.common.GamePadRequestEvent;
import com.netease.cloudgame.tv.common.EventsResponse;

import org.json.JSONObject;

public class MobileInputHandlerImpl implements MobileInputHandler {
    @Nullable
    private MobileInputHandler.Delegate delegate;

    /**
     * Starts as an empty DeviceEvent rather than null, so setDelegate has something to replay
     * before any HardwareEvent arrives; each hardware event replaces it, even a null one.
     */
    private Hardware.DeviceEvent deviceInfo = new Hardware.DeviceEvent();
    /**
     * Connected flag of the last non-null hardware event, attached to every virtual gamepad event
     * that handleCommand posts.
     */
    private boolean deviceConnected;

    @Nullable
    private InputActionListener actionListener;

    public MobileInputHandlerImpl() {
    }

    /**
     * Used for command 4: success and failure both end in delegate.onEventResult, so the delegate
     * sees either code 0 with the data or the error code with null data.
     */
    private void subscribeEvents() {
        RequestManager.getInstance().request(EventsResponse.class,
                this::onEventReceived,
                this::notifyError);
    }

    /**
     * Only the error code reaches the delegate, paired with null data.
     */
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

    /**
     * Resolves a view to the delegate of its MobileInputHandlerImpl; returns null when no handler
     * is found for the view, the handler's input is some other implementation, or no delegate is
     * set yet.
     */
    @Nullable
    public static MobileInputHandler.Delegate delegateOf(View view) {
        GamingHandler gmsiHandler = CloudGame.getInstance().getGamingManager().findHandler(view);
        if (gmsiHandler == null) {
            return null;
        }
        InputHandler inputHandler = gmsiHandler.getInput();
        if (inputHandler instanceof MobileInputHandlerImpl) {
            return ((MobileInputHandlerImpl) inputHandler).delegate;
        }
        return null;
    }

    @Override
    public void handleCommand(int commandId) {
        // Ids 0, 1, 2, 7, 20, 21 and 22 go to the virtual gamepad together with the current
        // connection state; 3 asks MobileInputView to take focus; 4 fetches events; 23 posts a
        // gamepad request; any other id does nothing.
        if (commandId == 0 ||
                commandId == 1 ||
                commandId == 2 ||
                commandId == 7 ||
                commandId == 20 ||
                commandId == 21 ||
                commandId == 22) {
            Events.bus.post(new VirtualGamePad.Event(commandId, deviceConnected));
        } else if (commandId == 3) {
            Events.bus.post(new MobileInputView.RequestFocusEvent());
        } else if (commandId == 4) {
            subscribeEvents();
        } else if (commandId == 23) {
            Events.bus.post(new GamePadRequestEvent());
        }
    }

    @Override
    public void setDelegate(MobileInputHandler.Delegate delegate) {
        Logger.logArgs("MobileInputHandlerImpl", "setDelegate", delegate, deviceInfo);
        // Replaying the cached device event below tells a newly set delegate the current hardware
        // state at once, instead of waiting for the next HardwareEvent.
        this.delegate = delegate;
        // deviceInfo is null after a null HardwareEvent, and then nothing is replayed.
        if (deviceInfo != null) {
            on(deviceInfo);
        }
    }

    /**
     * The subscriber methods below receive bus events only between register and unregister.
     */
    public void register() {
        Events.bus.register(this);
    }

    public void unregister() {
        Events.bus.unregister(this);
    }


    public void bindController(GameDevice controller, InputActionListener actionListener) {
        // This listener is notified by gamepad-in and input-action responses.
        this.actionListener = actionListener;
    }

    /**
     * Returns false when no delegate is set or when the event is neither a key nor a motion event,
     * so the caller can handle it elsewhere.
     */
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

    @Subscribe(value = "HardwareEvent")
    @Keep
    public void on(Hardware.DeviceEvent hardwareEvent) {
        // Stored even when null; in that case deviceConnected keeps its previous value and the
        // delegate is not notified.
        deviceInfo = hardwareEvent;
        if (deviceInfo != null) {
            deviceConnected = deviceInfo.connected;
            if (delegate != null) {
                // The TV flag is read from the config at each call, not cached.
                delegate.onHardwareChanged(deviceInfo.connected, deviceInfo.detail, deviceInfo.extra,
                        CloudGame.getInstance().getConfig().isTv());
            }
            Logger.log("MobileInputHandlerImpl",
                    "onDeviceChange," + hardwareEvent);
        }
    }

    @Subscribe(value = "ResponseVirtualGamePadIn")
    @Keep
    public void on(VirtualGamePadInResponse ev) {
        Logger.logArgs("MobileInputHandlerImpl", "ResponseVirtualGamePadIn", ev, delegate);
        // Switching the virtual pad in notifies the delegate and also counts as an input action
        // for the listener, while switching it out only notifies the delegate.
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
        Logger.logArgs("MobileInputHandlerImpl", "ResponseVirtualGamePadOut", ev, delegate);
        if (delegate != null) {
            delegate.onVirtualGamePadChanged(false);
        }
    }

    @Subscribe(value = "ResponseInputAction")
    @Keep
    public void on(InputActionResponse event) {
        // The count is only logged; the listener fires once per response, whatever the count.
        Logger.logArgs("MobileInputHandlerImpl", "ResponseInputAction", event.getCount());
        if (actionListener != null) {
            actionListener.onInputAction();
        }
    }
}
