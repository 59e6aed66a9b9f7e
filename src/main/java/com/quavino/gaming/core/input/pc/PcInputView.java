/*
 * A frame layout that routes every input event from the window into a game session. Each dispatch
 * method first copies the event to an InputEventSink, then lets PcInputHandlerImpl claim it, and
 * only then routes it by state. In focus mode, while the on-screen pad or keyboard shows, keys and
 * motions go to SimpleKeyBoardView; otherwise they go to VirtualMouseHandler and then the
 * keyboard. Pad changes from actions, pad keys and bus events all pass through applyPadType, and
 * attaching registers the view with the bus, the input handler and the session device, which
 * detaching undoes.
 */
package com.quavino.gaming.core.input.pc;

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

import com.quavino.gaming.core.handler.PcInputHandlerImpl;
import com.quavino.gaming.hex.DeviceUtils;
import com.quavino.gaming.hex.GameSession;
import com.quavino.gaming.hex.ServerInputData;
import com.quavino.gaming.hex.Sessions;
import com.netease.cloudgame.tv.common.AppEnvironment;
import com.netease.cloudgame.tv.common.GameLog;
import com.netease.cloudgame.tv.common.HandleBusiness;
import com.netease.cloudgame.tv.common.IdleHandler;
import com.netease.cloudgame.tv.common.InputEventSink;
import com.netease.cloudgame.tv.common.PcInput;

public final class PcInputView extends FrameLayout {

    private final VirtualMouseHandler eventHandler = new VirtualMouseHandler();
    private final InputModeHandler modeHandler = new InputModeHandler();

    private final PcInputHandlerImpl pcInputHandler = new PcInputHandlerImpl(this);
    /**
     * Fetched while fields initialize; the initializer blocks below run after it in source order
     * and use it, so they must stay below this field.
     */
    @NonNull
    private final GameSession hexSession = Sessions.getSession(getContext());
    private final InputEventSink eventSink;
    private final com.quavino.gaming.hex.BusinessController businessHandler;
    // keyboard view
    @NonNull
    private final SimpleKeyBoardView simpleKeyboardView;


    {
        this.eventSink = new InputEventSink(hexSession);
        eventHandler.attachSession(hexSession);
        // Input mode starts as TOUCH_MOUSE.
        modeHandler.setup(this, PcInput.InputMode.TOUCH_MOUSE);
    }

    {
        this.simpleKeyboardView = new SimpleKeyBoardView(this);
        this.businessHandler = new com.quavino.gaming.hex.BusinessController(this, hexSession);
    }

    public PcInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public PcInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each layout passes the current view size to the session screen.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        hexSession.getScreen().setSize(getWidth(), getHeight());
    }

    /**
     * In focus mode with the pad showing, focus is handed to the pad through
     * applyPadType(UNSPECIFIED) instead of being taken by this view.
     */
    private void requestFocusSafely() {
        GameLog.log("PcInputView", "requesting focus");
        if (AppEnvironment.getInstance().getSettings().isFocusMode() && getSimpleKeyBoardView().isPadShowing()) {
            GameLog.log("PcInputView", "pad is showing,dispatch focus into pad");
            applyPadType(PcInput.PadType.UNSPECIFIED);
        } else {
            setFocusable(true);
            requestFocus();
        }
    }

    /**
     * Every action first counts as user activity. Type 11 turns mouse mode on and 10 turns it off;
     * type 3 asks for focus; other types only record the activity.
     */
    public void handleAction(@NonNull final PcInput.Action action) {
        final int t = action.type;
        hexSession.onUserAction();
        switch (t) {
            case 11:
            case 10:
                eventHandler.setMouseMode(t == 11);
                break;
            case 3:
                requestFocusSafely();
                break;
            default:
                break;
        }
    }

    /**
     * BACK or BUTTON_B closes the pad while it shows and, in focus mode, holds focus: both down
     * and up are consumed, but the HIDE post and the focus request happen only on up. Every other
     * key, and these keys with no pad, go to the mouse handler.
     */
    public boolean handlePadKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B) {
            boolean isShowPad = getSimpleKeyBoardView().isPadShowing();
            if (AppEnvironment.getInstance().getSettings().isFocusMode()) {
                //is open,and is focused
                isShowPad = isShowPad && getSimpleKeyBoardView().hasFocus();
            }
            if (isShowPad) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    com.netease.android.cloudgame.event.EventCenter.bus.post(PcInput.PadType.HIDE);
                    requestFocus();
                }
                return true;
            }
        }
        return eventHandler.handleKey(event);
    }

    /**
     * The virtual mouse is exited before the pad changes, and the input handler is told the type
     * the keyboard view actually applied.
     */
    public void applyPadType(final PcInput.PadType type) {
        eventHandler.exitVirtualMouse();//退出虚拟鼠标
        simpleKeyboardView.applyPadType(type);
        pcInputHandler.notifyKeyboardChanged(simpleKeyboardView.getApplied());
    }

    /**
     * Order: sink, input handler, mouse handler, then default handling; pad state is not consulted
     * for captured pointer events.
     */
    @Override
    public boolean dispatchCapturedPointerEvent(MotionEvent event) {
        final InputEventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.accept(event);
        }
        if (pcInputHandler.dispatchInputEvent(event)) {
            return true;
        }
        if (eventHandler.dispatchCapturedPointer(this, event)) {
            return true;
        }
        return super.dispatchCapturedPointerEvent(event);
    }

    /**
     * In focus mode with the pad showing, motions go only to the keyboard and never reach the
     * mouse handler, even when the keyboard declines them.
     */
    @Override
    public boolean dispatchGenericMotionEvent(final MotionEvent event) {
        final InputEventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.accept(event);
        }
        //pc host game event,choose
        if (pcInputHandler.dispatchInputEvent(event)) {
            return true;
        }
        if (AppEnvironment.getInstance().getSettings().isFocusMode() && getSimpleKeyBoardView().isPadShowing()) {
            GameLog.logAll("PcInputView", "ime showing ,ignore gamepad event", event);
            //发送事件到键盘
            if (simpleKeyboardView.sendMotionToKeyboard(event)) {
                return true;
            }
            return super.dispatchGenericMotionEvent(event);
        }
        if (eventHandler.dispatchGenericMotion(this, event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * In focus mode, gamepad keys while the keyboard shows, and any key while the pad shows, go
     * only to the keyboard. Otherwise the mouse handler gets the key first, then the keyboard,
     * then the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final InputEventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.accept(event);
        }
        //pc host game event,choose
        if (pcInputHandler.dispatchInputEvent(event)) {
            return true;
        }
        if (AppEnvironment.getInstance().getSettings().isFocusMode()) {
            if (getSimpleKeyBoardView().isKeyboardShowing() && DeviceUtils.isGamepad(event.getDevice())) {
                //keyboard is shown and the event comes from a gamepad
                GameLog.logAll("PcInputView", "ime showing ,ignore gamepad event", event);
                //发送事件到键盘
                if (simpleKeyboardView.sendKeyToKeyboard(event)) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            } else if (getSimpleKeyBoardView().isPadShowing()) {
                GameLog.logAll("PcInputView", "ime showing ,ignore gamepad event", event);
                //发送事件到键盘
                if (simpleKeyboardView.sendKeyToKeyboard(event)) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        }
        if (eventHandler.dispatchKey(this, event)) {
            return true;
        }
        //发送事件到键盘
        if (simpleKeyboardView.sendKeyToKeyboard(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * Touch events skip the mouse handler: once the input handler declines them they take the
     * normal child dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final InputEventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.accept(ev);
        }
        if (pcInputHandler.dispatchInputEvent(ev)) {
            return true;
        }
        final boolean consumedTouchEvent = super.dispatchTouchEvent(ev);
        return consumedTouchEvent;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    @com.netease.android.cloudgame.event.EventSubscribe("on_payment")
    @Keep
    public void on(com.quavino.gaming.hex.BusinessController.PaymentEvent event) {
        throw null;
    }

    /**
     * Server commands go straight to the sink, outside the dispatch path.
     */
    @com.netease.android.cloudgame.event.EventSubscribe("ServerInputData")
    @Keep
    void on(@NonNull final ServerInputData inputData) {
        final InputEventSink sink = this.eventSink;
        if (sink == null) {
            return;
        }
        sink.acceptServerCmd(inputData.getCmd());
    }

    /**
     * HIDE is applied at once, even while detached. Other types are ignored while detached, and in
     * focus mode are applied only when this view itself holds focus, meaning hasFocus with no
     * focused child; with a keyboard key focused, getFocusedChild is non-null and the change is
     * skipped.
     */
    @com.netease.android.cloudgame.event.EventSubscribe("trigger pad_change")
    @Keep
    public void on(PcInput.PadType type) {
        if (PcInput.PadType.HIDE.equals(type)) {
            GameLog.log("PcInputView", "triggered padType hide by local");
            applyPadType(PcInput.PadType.HIDE);
            return;
        }
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        GameLog.logAll("PcInputView", "server triggered padType change", type);
        if (AppEnvironment.getInstance().getSettings().isFocusMode() && (!hasFocus() || getFocusedChild() != null)) {
            GameLog.log("PcInputView", "no focus, skip this server trigger change");
        } else {
            applyPadType(type);
        }
    }

    /**
     * Registers with the bus and input handler, takes focus, then attaches the session device and
     * mouse handler; onDetachedFromWindow undoes these and also releases the business controller.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.netease.android.cloudgame.event.EventCenter.bus.register(this);
        pcInputHandler.register();
        setFocusable(true);
        requestFocus();
        hexSession.getDevice().attach(getContext());
        eventHandler.attach(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        com.netease.android.cloudgame.event.EventCenter.bus.unregister(this);
        pcInputHandler.unregister();
        Sessions.getSession(getContext()).getDevice().detach();
        // hasPointerCapture and releasePointerCapture exist only from API 26, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasPointerCapture()) {
                releasePointerCapture();
            }
        }
        eventHandler.detach();
        final com.quavino.gaming.hex.BusinessController handle = this.businessHandler;
        if (handle != null) {
            handle.release();
        }
    }

    /**
     * The mouse handler hears of focus loss before the superclass handles the change.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        if (!gainFocus) {
            eventHandler.onFocusLost();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public HandleBusiness getHandleBusiness() {
        return businessHandler.getBusiness();
    }

    /**
     * Binds this view's session and the idle handler into the input handler.
     */
    public void setIdleHandler(@NonNull final IdleHandler idleHandler) {
        pcInputHandler.bindController(hexSession, idleHandler);
    }

    public PcInputHandlerImpl getInput() {
        return pcInputHandler;
    }

    /**
     * 获取键盘视图
     *
     * @return SimpleKeyBoardView
     */
    public SimpleKeyBoardView getSimpleKeyBoardView() {
        return simpleKeyboardView;
    }


}
