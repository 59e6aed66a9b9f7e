/*
 * FrameLayout that hosts mobile-style game input. The constructor obtains one device from
 * GameDevices and builds the layout, GMSI, gamepad-helper and virtual-gamepad collaborators around
 * that same device. Attaching registers the view on the event bus and lays it out; detaching
 * unregisters and releases the collaborators, and on TV the underlying device follows the view's
 * attachment. Key and generic motion events go to the virtual gamepad first unless the IME is
 * showing, while touch events are dispatched normally and then mirrored to the gamepad helper. Bus
 * events such as focus requests, virtual gamepad commands, server input, gateway connection,
 * loading and TV config are forwarded to the matching collaborator.
 */
package com.quavino.gaming.core.input.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameDevice;
import com.quavino.gaming.hex.GameDevices;
import com.quavino.gaming.hex.ServerInputData;
import com.quavino.gaming.hex.InputLayoutHelper;
import com.netease.android.cloudgame.event.Events;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.common.CloudGame;
import com.netease.cloudgame.tv.common.GatewayConnectedEvent;
import com.netease.cloudgame.tv.common.LoadingEvent;
import com.netease.cloudgame.tv.common.InputViewLoader;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.common.GamepadHelper;
import com.netease.cloudgame.tv.common.GmsiHandler;
import com.netease.cloudgame.tv.common.TvConfiguration;

public final class MobileInputView extends FrameLayout {
    /**
     * The single device shared by every helper built in the constructor.
     */
    private final GameDevice gameDevice;
    private final InputViewLoader loader;
    private final InputLayoutHelper layoutHelper;
    private final VirtualGamePad virtualGamePad;
    private final GamepadHelper gamepadHelper;
    /**
     * Created in the constructor and released when the view is detached.
     */
    @NonNull
    private final GmsiHandler gmsiHandler;

    public MobileInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public MobileInputView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // gameDevice must be obtained before the helpers below, because each of them takes it as
        // an argument.
        loader = new InputViewLoader();
        gameDevice = GameDevices.get(getContext());
        layoutHelper = new InputLayoutHelper(this, gameDevice);
        gmsiHandler = new GmsiHandler(this, gameDevice);
        gamepadHelper = new GamepadHelper(gameDevice);
        virtualGamePad = new VirtualGamePad();
    }

    @NonNull
    public GmsiHandler getGMSIHandler() {
        return gmsiHandler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering here means bus events reach this view only while it is attached, and they
        // stop in onDetachedFromWindow.
        Events.bus.register(this);
        layoutHelper.update(this, null);

        // The device is attached only under TV config, matching the detach in
        // onDetachedFromWindow.
        if (CloudGame.getInstance().getConfig().isTv()) {
            gameDevice.getDevice().attach(getContext());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Events.bus.unregister(this);
        gmsiHandler.release();
        if (CloudGame.getInstance().getConfig().isTv()) {
            gameDevice.getDevice().detach();
        }
        // The virtual gamepad is released last, after the bus unregistration and GMSI release.
        virtualGamePad.release(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Under TV config or tvMode, configuration changes do not trigger a relayout here.
        if (CloudGame.getInstance().getConfig().isTv() || CloudGame.getInstance().getConfig().tvMode) {
            Logger.log("MobileInputView", "tv,ignore onConfigurationChanged");
        } else {
            layoutHelper.update(this, newConfig);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // The virtual gamepad is told about focus loss before the base class processes the focus
        // change.
        if (!gainFocus) {
            virtualGamePad.onFocusLost();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passes the size to the layout helper after every layout pass, even when changed is
        // false.
        layoutHelper.onSizeChanged(getWidth(), getHeight());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The gamepad helper observes every key event before either the IME or the virtual pad can
        // consume it.
        if (gamepadHelper != null) {
            gamepadHelper.onKeyEvent(event);
        }
        // tv 且 ime 显示时，按键先交给 ime 处理，不再交给虚拟手柄
        if (CloudGame.getInstance().getConfig().isTv() && gmsiHandler.isImeShowing()) {
            Logger.logArgs("MobileInputView", "ime showing, ignore gamepad event", event);
            // On this path the virtual gamepad never sees the key; keys the IME does not take fall
            // through to normal dispatch.
            if (gmsiHandler.handleImeKey(event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        // Outside the IME case, the virtual pad gets the first chance at the key and children only
        // get keys it rejects.
        if (virtualGamePad.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Any showing IME blocks virtual pad motion handling; unlike the key path, this does not
        // also require TV config.
        if (!gmsiHandler.isImeShowing() && virtualGamePad.handleMotionEvent(event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base dispatch runs first so children receive the touch; the helper only observes it,
        // and the returned value comes from the base class.
        boolean v = super.dispatchTouchEvent(event);
        if (gamepadHelper != null) {
            gamepadHelper.onTouchEvent(event);
        }
        return v;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return super.dispatchTrackballEvent(event);
    }

    /**
     * Posted by MobileInputHandlerImpl for command 3.
     */
    @Subscribe(value = "RequestMobileFocusEvent")
    @Keep
    void on(RequestFocusEvent ev) {
        Logger.log("MobileInputView", "requesting focus");

        // The view is made focusable first, because requestFocus fails on a view that is not
        // focusable.
        setFocusable(true);
        requestFocus();
    }

    @Subscribe(value = "VirtualGamePadEvent")
    @Keep
    void on(VirtualGamePad.Event event) {
        // Each event carries a command id and connection flag from the handler and is applied to
        // the shared device and this view.
        virtualGamePad.onEvent(event, gameDevice, this);
    }

    @Subscribe(value = "ServerInputData")
    @Keep
    void on(ServerInputData event) throws IllegalAccessException, InstantiationException {
        // Each server command goes to GMSI first and then to the gamepad helper; the declared
        // exceptions propagate out of the subscriber.
        gmsiHandler.handleServerCommand(event.getCmd(), this);
        if (gamepadHelper != null) {
            gamepadHelper.onServerCommand(event.getCmd());
        }
    }

    @Subscribe(value = "GatewayConnected")
    @Keep
    void on(GatewayConnectedEvent ev) {
        // GMSI is notified before the virtual gamepad.
        gmsiHandler.onGatewayConnected();
        if (virtualGamePad != null) {
            virtualGamePad.onGatewayConnected();
        }
    }

    @Subscribe(value = "loading event")
    @Keep
    void on(LoadingEvent event) {
        // When loading ends, the loader builds the input views, the layout is refreshed and the
        // virtual pad is given the device; when loading starts, only the layout is refreshed.
        if (!event.loading) {
            loader.load(this, gameDevice, gmsiHandler);
            layoutHelper.update(this, null);
            if (virtualGamePad != null) {
                virtualGamePad.onLoaded(gameDevice);
            }
        } else {
            layoutHelper.update(this, null);
        }
        // GMSI is told the new loading state last, in both branches.
        gmsiHandler.onLoadingChanged(this, event.loading);
    }

    @Subscribe(value = "tv configuration changed")
    @Keep
    public void on(TvConfiguration.ChangeEvent stateEvent) {
        // The new TV configuration is applied to the layout before the virtual gamepad sees the
        // change.
        layoutHelper.applyTvConfig(this, stateEvent.configuration);
        virtualGamePad.onTvConfigChanged(stateEvent);
    }

    /**
     * Marker event with no data; receiving it makes the view focusable and requests focus.
     */
    public static class RequestFocusEvent {
    }
}
