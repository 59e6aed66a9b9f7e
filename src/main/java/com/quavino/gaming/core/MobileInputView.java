/*
 * A layer inside the gaming layout that routes local input to four helpers: a gamepad controller,
 * an IME handler, a GMSI handler and a touch layout handler. Each helper that needs the runtime
 * gets it from RuntimeFactory.getRuntime(context). It receives global bus events only while
 * attached. A finished loading event loads the scene and checks object detection, orientation
 * events resize the layout, and gateway connection resumes the gamepad. On TV, while the IME is
 * showing, key events go to the GMSI handler instead of the gamepad controller.
 */
package com.quavino.gaming.core;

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

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputMessage;
import com.quavino.gaming.hex.MobileTouchHandler;
import com.quavino.gaming.hex.RuntimeFactory;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.BooleanHolder;
import com.netease.cloudgame.tv.support.GamePadController;
import com.netease.cloudgame.tv.support.GatewayConnectedEvent;
import com.netease.cloudgame.tv.support.ImeHandler;
import com.netease.cloudgame.tv.support.GmsiHandler;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.SceneLoader;
import com.netease.cloudgame.tv.support.OrientationHandler;

public final class MobileInputView extends FrameLayout {
    private final SceneLoader sceneLoader = new SceneLoader();

    /**
     * Field initializers run in textual order, so the runtime must be declared above the handlers
     * that take it in their constructors.
     */
    private final GameRuntime runtime = RuntimeFactory.getRuntime(getContext());


    private final MobileTouchHandler viewLayout = new MobileTouchHandler(this, runtime);

    @NonNull
    private final GmsiHandler handler = new GmsiHandler(this, runtime);

    private final ImeHandler imeHandler = new ImeHandler(runtime);
    private final GamePadController mobileHandPad = new GamePadController();

    public MobileInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public MobileInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (!handler.isImeShowing() && mobileHandPad.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The IME handler sees every key first, whatever happens to the key afterwards.
        if (imeHandler != null) imeHandler.dispatch(event);
        if (AppConfig.getInstance().getConfig().isTv()&& handler.isImeShowing()) {
            //tv端在输入法显示期间屏蔽手柄事件传递
            Logger.debug("MobileInputView", "ime showing, ignore gamepad event", event);
            // On TV with the IME showing, the GMSI handler may consume the key. Unconsumed keys go
            // to normal dispatch and never reach the gamepad.
            if (handler.consumeKey(event))
                return true;
            return super.dispatchKeyEvent(event);
        }
        if (mobileHandPad.onKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first, then the IME handler sees the event. The returned value is
        // the result of normal dispatch.
        var value = super.dispatchTouchEvent(ev);
        if (imeHandler != null) imeHandler.dispatch(ev);
        return value;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    @NonNull
    public GmsiHandler getGMSIHandler() {
        return handler;
    }

    @Subscribe("RequestMobileFocusEvent")
    @Keep
    void on(RequestFocusEvent event) {
        Logger.info("MobileInputView", "requesting focus");
        // Made focusable first because requestFocus fails on a view that is not focusable. This
        // event is posted by input mode 3.
        setFocusable(true);
        requestFocus();
    }

    @Subscribe("ServerInputData")
    @Keep
    void on(InputMessage inputMessage) throws IllegalAccessException, InstantiationException {
        // The server command goes to GMSI sync first, then to the IME handler.
        handler.syncInput(inputMessage.getCmd(), this);
        if (imeHandler != null) {
            imeHandler.onInput(inputMessage.getCmd());
        }
    }

    @Subscribe("VirtualGamePadEvent")
    @Keep
    void on(GamePadController.InputCommand event) {
        // Carries the mode value and the connected flag from setInputMode to the gamepad
        // controller.
        mobileHandPad.onInputCommand(event, runtime, this);
    }

    @Subscribe("tv configuration changed")
    @Keep
    public void on(OrientationHandler.OrientationEvent event) {
        // Resizes the touch layout for the new orientation and passes the event to the gamepad
        // overlay.
        viewLayout.handleResize(this, event.orientation);
        mobileHandPad.setOverlayListener(event);
    }

    @Subscribe("GatewayConnected")
    @Keep
    void on(GatewayConnectedEvent event) {
        if (handler != null) {
            // Gateway connection also resumes the gamepad that onFocusChanged pauses on focus
            // loss.
            handler.onGatewayConnected();
        }
        if (mobileHandPad != null) {
            mobileHandPad.resume();
        }
    }

    @Subscribe("loading event")
    @Keep
    void on(BooleanHolder isLoading) {
        // On loading finished, the scene is loaded and gamepad object detection is checked.
        // Rotation is refreshed in both branches, and the GMSI handler always receives the new
        // loading state.
        if (!isLoading.value) {
            sceneLoader.load(this, runtime, handler);
            viewLayout.updateRotation(this, null);
            if (mobileHandPad != null)
                mobileHandPad.checkObjectDetect(runtime);
        } else {
            viewLayout.updateRotation(this, null);
        }

        if (handler != null) {
            handler.setLoading(this, isLoading.value);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On TV, the runtime's device registration follows this view's attach, and
        // onDetachedFromWindow undoes it.
        EventBusFactory.global.register(this);
        viewLayout.updateRotation(this, null);
        if (AppConfig.getInstance().getConfig().isTv()) {
            runtime.getDevice().register(getContext());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rotation follows configuration changes only on non-TV devices that do not ignore them,
        // matching GamingView.onConfigurationChanged.
        if (!AppConfig.getInstance().getConfig().isTv() && !AppConfig.getInstance().getConfig().ignoreConfigChange) {
            viewLayout.updateRotation(this, configuration);
        } else {
            Logger.info("MobileInputView", "tv,ignore onConfigurationChanged");
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // Undoes onAttachedToWindow, and also detaches the GMSI handler and releases the gamepad
        // controller.
        super.onDetachedFromWindow();
        EventBusFactory.global.unregister(this);
        // clear handler
        handler.onDetach();
        if (AppConfig.getInstance().getConfig().isTv()) {
            runtime.getDevice().unregister();
        }

        mobileHandPad.release(this);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Losing focus pauses the gamepad controller. Gaining focus does not resume it here.
        if (!gainFocus) {
            mobileHandPad.pause();
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Passes the current width and height to the touch handler on every layout pass, whether
        // or not the bounds changed.
        super.onLayout(changed, left, top, right, bottom);
        // check screen size
        viewLayout.updateScreenSize(getWidth(), getHeight());
    }

    /**
     * A marker event with no data. Posting it makes this view focusable and requests focus.
     */
    public static class RequestFocusEvent {
    }
}
