/*
 * Drives an on-screen cursor with gamepad input and turns confirm keys into mouse press, move and
 * release commands sent through cmdSender under the key name "mouse_move". onKeyEvent steps the
 * cursor by D-pad state, and onMotionEvent moves it by left-stick deflection. Both paths mutate
 * the shared cursorPos in place, clamp it to the screen, move mouseView through its FrameLayout
 * margins, and send a move only while a button or long press is held. While the stick stays
 * outside its dead zone, pollTask replays the last stick event every 32 ms, so the cursor keeps
 * moving without new events. createMouseView must run before show, hide or placement can affect
 * anything. release and hideMouseView let go of any held button and stop polling.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import com.quavino.gaming.core.MobileInputHandlerImpl;

import kotlin.jvm.internal.Intrinsics;

public final class MobileGamepadMouseHandler {
    private final FrameLayout layout;
    /**
     * This is the caller's Point object, stored as given. setDisplayMode overwrites its fields
     * with the layout size, and the clamping and re-centering read it.
     */
    private final Point screenSize;

    private final String tag = "MobileGamepadMouseHandler";
    /**
     * This is a single PointF that is mutated in place. moveByDpad and moveByStick return this
     * same object, so placement, moves and clicks all read the current position.
     */
    private PointF cursorPos;
    private View mouseView;
    private boolean polling;
    /**
     * It starts at -1, so the first setDisplayMode call with any other value always schedules a
     * size check.
     */
    private int displayMode = -1;
    /**
     * This is the last stick event, which pollTask replays. release clears it, which also ends the
     * replay.
     */
    private MotionEvent lastMotionEvent;
    /**
     * The base step is 6 dp in pixels, and every D-pad and stick movement is this step times a
     * sensitivity factor.
     */
    private final int dpadStep = CommonExtKt.dpToPx(6);
    /**
     * The coordinates are percentages of the screen size and are used only when drag mode is off.
     */
    private PointF longTapKeyPoint;
    private boolean enableDragMode = true;
    private boolean leftButtonDown;
    /**
     * This is set once a confirm key has been held to its third repeat. While it is true, cursor
     * moves are sent even though no button is down.
     */
    private boolean longPressing;
    /**
     * This records that the drag press has been sent, so the next release of a confirm key ends
     * the drag instead of starting one.
     */
    private boolean clickSent;
    private final KeyPointerMapper cmdSender;

    private final DpadState dpadState = new DpadState();
    /**
     * This holds each direction's state from before its latest key event. Comparing it with
     * dpadState tells a fresh press, which uses the once speed, from a held key, which uses the
     * keep speed.
     */
    private final DpadState dpadPrevState = new DpadState();

    private MouseSensitivity sensitivity = new MouseSensitivity();
    static {
        new Companion(null);
    }

    public MobileGamepadMouseHandler(FrameLayout layout, Point screenSize, KeyPointerMapper cmdSender) {
        Intrinsics.checkNotNullParameter(layout, "layout");
        Intrinsics.checkNotNullParameter(screenSize, "screenSize");
        Intrinsics.checkNotNullParameter(cmdSender, "virtualCmdSender");
        this.layout = layout;
        this.screenSize = screenSize;
        this.cmdSender = cmdSender;
        cursorPos = new PointF(screenSize.x / 2.0f, screenSize.y / 2.0f);
    }
    /**
     * This does nothing when there is no view or when its params are not FrameLayout.LayoutParams.
     * Positions are truncated to whole pixels, and setLayoutParams is needed to make the view lay
     * out again.
     */
    private void placeMouseView(PointF position) {
        View view;
        ViewGroup.LayoutParams layoutParams = null;
        if (mouseView != null) {
            view = mouseView;
            if (view != null) {
                layoutParams = view.getLayoutParams();
            }
        }
        FrameLayout.LayoutParams layoutParams2 = null;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            layoutParams2 = (FrameLayout.LayoutParams) layoutParams;
        }
        if (layoutParams2 == null) {
            return;
        }
        layoutParams2.leftMargin = (int) position.x;
        layoutParams2.topMargin = (int) position.y;
        View view2 = mouseView;
        if (view2 == null) {
            return;
        }
        view2.setLayoutParams(layoutParams2);
    }
    public final void showMouseView() {
        View view = mouseView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void hideMouseView() {
        // The button is released first, so hiding the cursor never leaves a press held on the
        // receiving side.
        release();
        View view = mouseView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * A release is sent only if a button or long press was active. Clearing both D-pad states
     * makes the next direction press count as fresh.
     */
    private void resetMouse() {
        if (leftButtonDown || longPressing) {
            cmdSender.releaseKey("mouse_move", cursorPos.x, cursorPos.y);
        }
        leftButtonDown = false;
        endLongPress();
        dpadState.reset();
        dpadPrevState.reset();
    }

    private void endLongPress() {
        // The end-of-drag signal goes out only if the drag press was actually sent. Otherwise the
        // flags are just cleared.
        if (longPressing && clickSent) {
            InputChannel.Sender sender = MobileInputHandlerImpl.getInputDelegate(layout);
            if (sender != null) {
                sender.onInputEvent(1, Boolean.FALSE);
            }
        }

        clearLongPress();
    }

    public final void clearLongPress() {
        longPressing = false;
        clickSent = false;
    }

    /**
     * Each pressed direction moves its axis independently, so opposite keys cancel and diagonals
     * combine. For example, with dpadStep 12 px and the default speeds, a fresh up press moves 42
     * px and each repeat while held moves 36 px.
     */
    private PointF moveByDpad() {
        float keepSpeed = sensitivity.getDpadKeep() != null ? sensitivity.getDpadKeep().floatValue() : 3.0f;
        float onceSpeed = sensitivity.getDpad() != null ? sensitivity.getDpad().floatValue() : 3.5f;
        if (dpadState.isUpPressed()) {
            cursorPos.y -= dpadPrevState.isUpPressed() ? dpadStep * keepSpeed : dpadStep * onceSpeed;
        }
        if (dpadState.isDownPressed()) {
            cursorPos.y += dpadPrevState.isDownPressed() ? dpadStep * keepSpeed : dpadStep * onceSpeed;
        }
        if (dpadState.isLeftPressed()) {
            cursorPos.x -= dpadPrevState.isLeftPressed() ? dpadStep * keepSpeed : dpadStep * onceSpeed;
        }
        if (dpadState.isRightPressed()) {
            cursorPos.x += dpadPrevState.isRightPressed() ? dpadStep * keepSpeed : dpadStep * onceSpeed;
        }
        cursorPos.x = clampX(cursorPos.x);
        cursorPos.y = clampY(cursorPos.y);
        if (AppConfig.getInstance().debug) {
            Logger.info(tag, "x:" + cursorPos.x + ",y:" + cursorPos.y + ",left" + dpadPrevState.isLeftPressed() + ",keep" + keepSpeed + ",once:" + onceSpeed);
        }
        return cursorPos;
    }

    /**
     * Each axis moves by the square of its input, with the input's sign kept, so small deflections
     * give fine control. For example, x=0.5 and y=0 gives a squared length of 0.25, so centerSpeed
     * 2.0 applies; with dpadStep 12 that is 24 px times 0.25, a 6 px move. The faster edge speed
     * needs a squared length of at least 0.95.
     */
    private PointF moveByStick(float inputX, float inputY) {
        float centerSpeed = sensitivity.getLeftBallCenter() != null ? sensitivity.getLeftBallCenter().floatValue() : 2.0f;
        float speed = sensitivity.getLeftBallEdge() != null ? sensitivity.getLeftBallEdge().floatValue() : 2.5f;
        float vectorAbs = inputX * inputX + inputY * inputY;
        // near the edge of the stick range the faster speed applies
        float pixelDelta = dpadStep * (vectorAbs >= 0.95f ? speed : centerSpeed);
        cursorPos.y += inputY * inputY * pixelDelta * Math.signum(inputY);
        cursorPos.x += inputX * inputX * pixelDelta * Math.signum(inputX);

        cursorPos.x = clampX(cursorPos.x);
        cursorPos.y = clampY(cursorPos.y);
        return cursorPos;
    }

    private float clampX(float x) {
        // The cursor stays within 0 to the screen width minus the minimum export width, for
        // example 0 to 1880 for 1920 and 40. Math.max keeps that bound from going negative on a
        // narrow screen.
        int maxX = Math.max(0, screenSize.x - sensitivity.getMinMouseExportWidth());
        if (x < 0) return 0.0f;
        if (x > maxX) return (float) maxX;
        return x;
    }

    private float clampY(float y) {
        int maxY = Math.max(0, screenSize.y - sensitivity.getMinMouseExportHeight());
        if (y < 0) return 0.0f;
        if (y > maxY) return (float) maxY;
        return y;
    }

    private void onConfirmKey(int keyCode, boolean keyDown) {
        // BUTTON_A, DPAD_CENTER and ENTER act as the left button; only a change of state sends a press or
        // release, so key repeats send nothing.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (leftButtonDown != keyDown) {
                if (keyDown) {
                    cmdSender.pressKey("mouse_move", cursorPos.x, cursorPos.y);
                } else {
                    // Any long-press signal ends before the left-button release is sent.
                    endLongPress();
                    cmdSender.releaseKey("mouse_move", cursorPos.x, cursorPos.y);
                }
            }
            leftButtonDown = keyDown;
        }
    }

    public final void createMouseView() {
        // Calling this again does nothing once a view exists. If no input delegate is found,
        // mouseView stays null and a later call tries again. The new view starts hidden.
        if (mouseView != null) return;
        InputChannel.Sender sender = MobileInputHandlerImpl.getInputDelegate(layout);
        mouseView = sender != null ? sender.createCursorView(cursorPos, layout) : null;

        View view = mouseView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        Logger.info(tag, "mouseView: " + mouseView + " " + screenSize.x + "x" + screenSize.y);
    }

    public final void setDisplayMode(int displayMode) {
        if (this.displayMode == displayMode) {
            return;
        }
        this.displayMode = displayMode;
        // The check is posted to the layout, so it runs on the UI thread after the pending layout
        // pass and reads the new size. If the size is unchanged, the cursor is left where it is.
        layout.post(new Runnable() {
            @Override
            public final void run() {
                if (screenSize.x == layout.getWidth() && screenSize.y == layout.getHeight()) {
                    Logger.info(tag, "layout not change,ignore it " + screenSize.x + "x" + screenSize.y);
                    return;
                }

                screenSize.x = layout.getWidth();
                screenSize.y = layout.getHeight();
                // reset center point
                cursorPos.x = clampX(screenSize.x / 2.0f);
                cursorPos.y = clampY(screenSize.y / 2.0f);
                placeMouseView(cursorPos);
            }
        });
    }

    private void startPolling() {
        // Pending runs are removed first so only one delayed start is queued. Every fresh stick
        // event pushes the next replay back by another 32 ms.
        layout.removeCallbacks(pollTask);
        layout.postDelayed(pollTask, 32L);
        polling = true;
    }

    private void stopPolling() {
        layout.removeCallbacks(pollTask);
        polling = false;
    }

    // replays the last stick event while the stick stays deflected
    private final Runnable pollTask = new Runnable() {
        @Override
        @UiThread
        public void run() {
            // Once polling is off, the chain stops without posting again.
            if (!polling) return;
            MotionEvent event = lastMotionEvent;
            if (event == null) {
                return;
            }
            // The replay goes through onMotionEvent, which moves the cursor by the stored
            // deflection once more and posts a fresh start.
            onMotionEvent(event);
            layout.postDelayed(this, 32L);
        }
    };

    public final void release() {
        resetMouse();
        lastMotionEvent = null;
        stopPolling();
    }

    public final void updateDpadKey(int keyCode, boolean state) {
        // The previous state is saved per direction before it is overwritten. Key codes other than
        // the four D-pad directions change nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                dpadPrevState.setUpPressed(dpadState.isUpPressed());
                dpadState.setUpPressed(state);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dpadPrevState.setDownPressed(dpadState.isDownPressed());
                dpadState.setDownPressed(state);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dpadPrevState.setLeftPressed(dpadState.isLeftPressed());
                dpadState.setLeftPressed(state);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dpadPrevState.setRightPressed(dpadState.isRightPressed());
                dpadState.setRightPressed(state);
                break;
        }
    }

    public final void applySettings(AssistConfig config) {
        // An invalid or missing sensitivity keeps the current one. A null config still resets drag
        // mode to on and clears the long-tap point.
        if (config != null && config.getApkMouseSensitivity() != null && config.getApkMouseSensitivity().isValid()) {
            sensitivity = config.getApkMouseSensitivity();
            Logger.info(tag, "applied: " + sensitivity);
        }
        enableDragMode = config != null ? config.isEnableDragMode() : true;
        longTapKeyPoint = config != null ? config.getLongTapKeyPoint() : null;

    }
    public final boolean onKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (AppConfig.getInstance().debug) {
            Logger.info(tag, "keyCode: " + event.getKeyCode() + ", action: " + event.getAction());
        }
        // Unsupported keys return false so the caller can handle them elsewhere.
        if (!KeyNames.isSupportedKey(event.getKeyCode(), true)) {
            return false;
        }
        // DPAD_CENTER and ENTER are consumed here, so onConfirmKey only ever sees BUTTON_A from
        // this path.
        if (handleConfirmKey(event)) return true;
        boolean action = event.getAction() == KeyEvent.ACTION_DOWN;

        updateDpadKey(event.getKeyCode(), action);
        onConfirmKey(event.getKeyCode(), action);

        // Every supported key, including BUTTON_A and key-up events, steps the cursor again by
        // whatever directions are currently held.
        PointF pointF = moveByDpad();
        placeMouseView(pointF);
        sendMouseMove(pointF);
        return true;
    }

    /**
     * A short tap clicks at the cursor. In drag mode, holding past the third repeat signals the
     * start of a long press, releasing that hold sends the mouse press, and the next tap sends the
     * release. Moves are sent in between. With drag mode off, releasing a long hold clicks at
     * longTapKeyPoint instead. Both key codes are always consumed.
     */
    private boolean handleConfirmKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // a held key (third repeat) starts a long press
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() >= 3) {
                // Further repeats of the same hold return early, so the start signal is sent only
                // once.
                if (longPressing) return true;
                longPressing = true;
                if (enableDragMode) {
                    InputChannel.Sender sender = MobileInputHandlerImpl.getInputDelegate(layout);
                    if (sender != null) {
                        sender.onInputEvent(1, Boolean.TRUE);
                    }
                }
            }

            if (KeyEvent.ACTION_UP == event.getAction()) {
                if (longPressing) {
                    if (enableDragMode) {
                        if (!clickSent) {
                            clickSent = true;
                            cmdSender.pressKey("mouse_move", cursorPos.x, cursorPos.y);
                        } else {
                            endLongPress();
                            cmdSender.releaseKey("mouse_move", cursorPos.x, cursorPos.y);
                        }
                    } else {
                        longPressing = false;
                        PointF point = longTapKeyPoint;
                        if (point != null) {
                            // the long tap point is given in percent of the screen
                            clickAt(new PointF(point.x * screenSize.x / 100, point.y * screenSize.y / 100));
                        }
                    }
                } else {
                    clickAt(cursorPos);
                }
            }
            return true;
        }

        return false;
    }
    private void sendMouseMove(PointF pos) {
        // Moves are sent only while dragging, so plain cursor movement is not sent through
        // cmdSender.
        if (leftButtonDown || longPressing) {
            cmdSender.moveKey("mouse_move", pos.x, pos.y);
        }
    }
    /**
     * This sends a press and release at the same point without touching leftButtonDown.
     */
    private void clickAt(PointF point) {
        cmdSender.pressKey("mouse_move", point.x, point.y);
        cmdSender.releaseKey("mouse_move", point.x, point.y);
    }
    public final boolean onMotionEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        lastMotionEvent = event;
        float inputX = event.getAxisValue(MotionEvent.AXIS_X);
        float inputY = event.getAxisValue(MotionEvent.AXIS_Y);

        if (AppConfig.getInstance().debug) {
            Logger.info(tag, "MotionEvent: x:" + inputX + ", y:" + inputY + " action: " + event.getAction());
        }
        // The dead zone is 0.2 on each axis independently. For example, (0.1, 0.15) stops polling
        // and moves nothing, while (0.3, 0) moves the cursor. Stick events are always reported as
        // consumed.
        boolean inputZero = Math.abs(inputX) < 0.2f && Math.abs(inputY) < 0.2f;
        if (inputZero) {
            stopPolling();
            return true;
        }
        PointF pointF = moveByStick(inputX, inputY);
        placeMouseView(pointF);
        sendMouseMove(pointF);
        startPolling();
        return true;
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
