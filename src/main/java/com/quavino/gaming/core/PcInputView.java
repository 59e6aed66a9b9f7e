/*
 * A focusable FrameLayout that receives key, generic motion, touch and captured pointer events for
 * a PC-style game session and passes each one through layers in a fixed order. Every event is
 * recorded and then offered to PcInputHandlerImpl; a true answer stops it there. Key and generic
 * motion events can next go to the PcVirtualKeyboardView on a TV platform while it is showing.
 * Key, motion and captured events then reach the InputDispatcher before default view handling. The
 * runtime from RuntimeFactory is shared by the dispatcher, recorder and RuntimeHost, and the
 * window attach and detach callbacks register and unregister the bus, handler, device and
 * dispatcher.
 */
package com.quavino.gaming.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.quavino.gaming.core.input.pc.InputDispatcher;
import com.quavino.gaming.core.input.pc.MouseTouchHandler;
import com.quavino.gaming.core.input.pc.PcVirtualKeyboardView;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.quavino.gaming.hex.InputMessage;
import com.quavino.gaming.hex.RuntimeFactory;
import com.quavino.gaming.hex.RuntimeHost;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.HexListener;
import com.netease.cloudgame.tv.support.InputMode;
import com.netease.cloudgame.tv.support.InputRecorder;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.UserIdleHandler;

public final class PcInputView extends FrameLayout {

    /**
     * Bound to the runtime in the constructor, then attached, suspended and released as the view
     * attaches, loses focus and detaches.
     */
    private final InputDispatcher eventRouter = new InputDispatcher();
    /**
     * Used only in the constructor, to put this view into touch-mouse mode.
     */
    private final MouseTouchHandler inputModeController = new MouseTouchHandler();
    /**
     * Gets the first chance at key, generic motion, touch and captured pointer events; a true
     * return ends all further routing.
     */
    private final PcInputHandlerImpl inputHandler = new PcInputHandlerImpl(this);
    @NonNull private final GameRuntime deviceManager;
    @NonNull private final PcVirtualKeyboardView simpleKeyBoard;
    private final RuntimeHost businessHandler;
    /**
     * Built on the same runtime as the dispatcher; it receives each routed event and each server
     * command from the ServerInputData bus event.
     */
    private final InputRecorder inputRecorder;

    public PcInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public PcInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDetachedFromWindow looks the runtime up again by context to unregister its device.
        deviceManager = RuntimeFactory.getRuntime(getContext());
        inputRecorder = new InputRecorder(deviceManager);
        eventRouter.bind(deviceManager);

        inputModeController.setMouseType(this, InputMode.MouseType.TOUCH_MOUSE);
        simpleKeyBoard = new PcVirtualKeyboardView(this);

        businessHandler = new RuntimeHost(this, deviceManager);
    }

    /** 请求将焦点放到当前View上 */
    private void requestViewFocus() {
        Logger.info("PcInputView", "requesting focus");
        // On TV a visible keyboard keeps focus, and setPadType with UNSPECIFIED also clears the
        // dispatcher state.
        if (AppConfig.getInstance().getConfig().isTvPlatform() && getSimpleKeyBoardView().isPadVisible()) {
            // 如果是电视版且虚拟键盘显示,那个不抢夺焦点
            Logger.info("PcInputView", "pad is showing,dispatch focus into pad");
            setPadType(InputMode.InputModeUnspecified.UNSPECIFIED);
            return;
        }

        setFocusable(true);
        requestFocus();
    }

    // 输入切换，焦点变化时的状态处理
    public void handleStateEvent(InputMode.StateEvent dataState) {
        // Every state event pauses the runtime first. Code 11 enables capture and 10 disables it;
        // code 3 requests focus; other codes only pause.
        int code = dataState.code;
        deviceManager.pause();

        if (code == 11 || code == 10) {
            eventRouter.setCaptureEnabled(code == 11);
        }
        if (code == 3) {
            requestViewFocus();
        }
    }

    /**
     * Back or gamepad B closes the keyboard while it is shown, and on TV only while it also has
     * focus. Down and up are both consumed, but only the up posts HIDE and takes focus back; any
     * other key goes to the dispatcher.
     */
    public boolean handleBackKey(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B) {
            boolean keyboardShowing = getSimpleKeyBoardView().isPadVisible();
            if (AppConfig.getInstance().getConfig().isTvPlatform()) {
                // 如果此时电视版键盘出现，则手柄事件被键盘拦截
                keyboardShowing = keyboardShowing && getSimpleKeyBoardView().hasFocus();
            }
            if (keyboardShowing) {
                // 此时触发back/BUTTON_B，则关闭按键
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    EventBusFactory.GLOBAL.post(InputMode.InputModeUnspecified.HIDE);
                    requestFocus();
                }
                return true;
            }
        }
        return eventRouter.dispatchKey(keyEvent);
    }

    /** 主动设置键盘按钮 */
    public void setPadType(InputMode.InputModeUnspecified padType) {
        // Dispatcher state is cleared before the keyboard changes, then the handler is told the
        // type the keyboard reports as applied.
        eventRouter.clearState();
        simpleKeyBoard.setPadType(padType);

        inputHandler.notifyKeyboardChange(simpleKeyBoard.getApplied());
    }

    /**
     * Captured pointer events never go to the keyboard: recorder, input handler, dispatcher, then
     * default handling.
     */
    @Override
    public boolean dispatchCapturedPointerEvent(MotionEvent event) {
        if (inputRecorder != null) inputRecorder.record(event);
        // 自定义输入
        if (inputHandler.dispatchInputEvent(event)) {
            return true;
        }

        if (eventRouter.handleCapturedEvent(this, event)) {
            return true;
        }
        return super.dispatchCapturedPointerEvent(event);
    }

    // 通用输入设备事件
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (inputRecorder != null) inputRecorder.record(event);

        // 自定义输入
        if (inputHandler.dispatchInputEvent(event)) {
            return true;
        }

        // On TV a visible keyboard takes motion events ahead of the dispatcher; events it declines
        // go to default handling, not to the dispatcher.
        if (AppConfig.getInstance().getConfig().isTvPlatform() && getSimpleKeyBoardView().isPadVisible()) {
            Logger.infoArgs("PcInputView", "ime showing ,ignore gamepad event", event);
            if (simpleKeyBoard.dispatchMotionEvent(event)) {
                return true;
            }
            return super.dispatchGenericMotionEvent(event);
        }

        if (eventRouter.handleMotionEvent(this, event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (inputRecorder != null) inputRecorder.record(event);

        if (inputHandler.dispatchInputEvent(event)) {
            return true;
        }

        // On TV, a gamepad key while the local keyboard is shown, or any key while the pad is
        // shown, goes only to the keyboard and then to default handling.
        if (AppConfig.getInstance().getConfig().isTvPlatform()) {
            if (getSimpleKeyBoardView().isLocalKeyboardVisible()
                    && InputDeviceHub.isGamepad(event.getDevice())) {
                Logger.infoArgs("PcInputView", "ime showing ,ignore gamepad event", event);
                if (simpleKeyBoard.dispatchPadKeyEvent(event)) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }

            if (getSimpleKeyBoardView().isPadVisible()) {
                Logger.infoArgs("PcInputView", "ime showing ,ignore gamepad event", event);
                if (simpleKeyBoard.dispatchPadKeyEvent(event)) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        }

        // Off TV, or on TV with no keyboard shown, the dispatcher sees the key first, and the
        // keyboard gets it only if the dispatcher declines.
        if (eventRouter.handleKey(this, event)) {
            return true;
        }

        if (simpleKeyBoard.dispatchPadKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * Touch events skip the dispatcher and keyboard; after the input handler they go to normal
     * child dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (inputRecorder != null) inputRecorder.record(event);
        // 自定义输入
        if (inputHandler.dispatchInputEvent(event)) {
            return true;
        }

        boolean ret = super.dispatchTouchEvent(event);
        return ret;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return super.dispatchTrackballEvent(event);
    }

    public HexListener getHandleBusiness() {
        return businessHandler.getOverlay();
    }

    public PcInputHandlerImpl getInput() {
        return inputHandler;
    }

    public PcVirtualKeyboardView getSimpleKeyBoardView() {
        return simpleKeyBoard;
    }

    @Subscribe("on_payment")
    @Keep
    public void on(RuntimeHost.HostOptions options) {
        throw null;
    }

    /**
     * Passes each server command to the recorder.
     */
    @Subscribe("ServerInputData")
    @Keep
    void on(InputMessage data) {
        if (inputRecorder != null) inputRecorder.onServerCmd(data.getCmd());
    }

    /**
     * HIDE applies even when detached or unfocused. Other pad changes apply only while attached,
     * and on TV only when this view itself holds focus with no focused child.
     */
    @Subscribe("trigger pad_change")
    @Keep
    public void on(InputMode.InputModeUnspecified evt) {
        if (InputMode.InputModeUnspecified.HIDE.equals(evt)) {
            Logger.info("PcInputView", "triggered padType hide by local");
            setPadType(InputMode.InputModeUnspecified.HIDE);
            return;
        }
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        Logger.infoArgs("PcInputView", "server triggered padType change", evt);
        if (AppConfig.getInstance().getConfig().isTvPlatform() && (!hasFocus() || getFocusedChild() != null)) {
            Logger.info("PcInputView", "no focus, skip this server trigger change");
        } else {
            setPadType(evt);
        }
    }

    /**
     * Registration order is bus, input handler, focus, device, dispatcher; requesting focus here
     * lets key events reach the view without a touch first.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusFactory.GLOBAL.register(this);
        inputHandler.registerEvents();
        setFocusable(true);
        requestFocus();
        deviceManager.getDevice().register(getContext());
        eventRouter.attach(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusFactory.GLOBAL.unregister(this);
        inputHandler.unregisterEvents();
        RuntimeFactory.getRuntime(getContext()).getDevice().unregister();

        // Pointer capture exists only from API 26, so older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 释放处理
            if (hasPointerCapture()) {
                releasePointerCapture();
            }
        }

        eventRouter.release();

        if (businessHandler != null) businessHandler.release();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Losing focus suspends the dispatcher; gaining focus does not resume it here.
        if (!gainFocus) {
            eventRouter.suspend();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reports the laid-out size to the game state on every layout pass, even when changed is
        // false.
        deviceManager.getGameState().onSizeChanged(getWidth(), getHeight());
    }

    /**
     * Hands both the runtime and the idle handler to the input handler.
     */
    public void setIdleHandler(@NonNull UserIdleHandler idleHandler) {
        this.inputHandler.attach(deviceManager, idleHandler);
    }
}
