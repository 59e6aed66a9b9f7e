/*
 * Turns touch gestures on a target view into remote mouse, multi-touch or stick input for a
 * GameRuntime, with the strategy chosen by InputMode.MouseType. setMouseType fetches the runtime
 * on first use, detaches the old listener when the view changes, resets the previous mode and
 * installs a new TouchMode as the view's touch listener. The modes are inner classes that read the
 * outer client and targetView fields, and the multi-touch mode also uses the shared
 * pressedPointers set. InputScaler converts view pixels into absolute or relative values before
 * each MouseReporter or sendEvent call.
 */
package com.quavino.gaming.core.input.pc;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.quavino.gaming.hex.RuntimeFactory;
import com.netease.cloudgame.tv.support.InputMode;
import com.netease.cloudgame.tv.support.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MouseTouchHandler {
    private @NonNull InputMode.MouseType mouseType = InputMode.MouseType.NONE;
    @Nullable
    private GameRuntime client;
    @Nullable
    private View targetView;

    /**
     * Pointer ids currently pressed in multi-touch mode; insertion order sets the order in which
     * the remaining pointers are released on cancel, and a duplicate id is stored once.
     */
    private final Set<Integer> pressedPointers = new LinkedHashSet<>();

    /**
     * Null for NONE; otherwise the listener installed on targetView.
     */
    private TouchMode activeMode = null;

    public void setMouseType(@Nullable View view, InputMode.MouseType type) {
        if (view == null) {
            return;
        }
        // The runtime is looked up once, from the first non-null view, and then kept even if later
        // views come from another context.
        if (client == null) {
            client = RuntimeFactory.getRuntime(view.getContext());
        }
        // A repeat request with the same type on the same view changes nothing, so the current
        // mode and its tracking state survive.
        if (mouseType.equals(type) && view.equals(targetView)) {
            Logger.debug("double request skipping", type, view);
            return;
        }
        mouseType = type;
        if (!view.equals(targetView)) {
            if (targetView != null) {
                targetView.setClickable(false);
                targetView.setOnTouchListener(null);
            }
        }
        // targetView is assigned before a mode is built, because MoveMouseMode builds its gesture
        // detector from this view's context.
        targetView = view;
        if (activeMode != null) {
            // reset is called on the outgoing mode before it is replaced; of the four modes, only
            // MoveMouseMode does anything in reset.
            activeMode.reset();
        }
        switch (type) {
            case NONE:
                // For NONE the view still becomes clickable below, but its touch listener is set
                // to null.
                activeMode = null;
                break;
            case TOUCH_MOUSE:
                activeMode = new TouchMouseMode();
                break;
            case MOVE_MOUSE:
                activeMode = new MoveMouseMode();
                break;
            case MOBILE_MOVE_MOUSE:
                activeMode = new MobileMultiTouchMode();
                break;
            case GAME_PAD_RIGHT_BALL:
                activeMode = new RightBallPadMode();
                break;
            default:
                // Reached only by a MouseType value not listed above; mouseType and targetView
                // have already been updated by this point.
                throw new IllegalArgumentException("nonsupport mouse type");
        }
        view.setClickable(true);
        view.setOnTouchListener(activeMode);
    }

    public interface TouchMode extends View.OnTouchListener {
        void reset();
    }

    /**
     * Trackpad-style mode: finger movement becomes relative mouse motion, a tap sends the 100/101
     * report pair for button 0, a long press sends 100 and holds it until release, and a
     * two-finger release sends the pair for button 2.
     */
    public final class MoveMouseMode implements TouchMode {
        private float lastX = 0, lastY = 0;
        private int pointerId = -1;
        private boolean longPressed = false;
        @Nullable
        private GestureDetector gestureDetector;

        MoveMouseMode() {
            if (targetView == null) {
                return;
            }

            gestureDetector = new GestureDetector(targetView.getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent ev) {
                        InputScaler.getMouseReporter().reportButton(client,
                            100, 0, 0, 0, 0);
                        InputScaler.getMouseReporter().reportButtonDelayed(client,
                            101, 0, 0, 0, 0);
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                            float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Accepts only an event whose event time equals its down time; longPressed
                        // then makes the release path send 101 for button 0.
                        if (e.getEventTime() != e.getDownTime()) {
                            return;
                        }
                        longPressed = true;
                        InputScaler.getMouseReporter().reportButton(client,
                            100, 0, 0, 0, 0);

                        if (targetView != null) {
                            InputScaler.performHaptic(targetView);
                        }
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        return false;
                    }
                });
        }

        @Override
        public void reset() {
            // Dropping the detector ends tap and long-press reporting, while the move and release
            // reports in onTouch keep running.
            if (gestureDetector != null) {
                gestureDetector = null;
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            boolean isMouseEvent = InputDeviceHub.isMouseEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (client != null) {
                        // The mic is enabled for finger touches and disabled for mouse-sourced
                        // ones.
                        client.setMicEnabled(!isMouseEvent);
                    }
                    final int pointerIndex = event.getActionIndex();
                    pointerId = event.getPointerId(pointerIndex);
                    lastX = event.getX(pointerIndex);
                    lastY = event.getY(pointerIndex);
                    longPressed = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // two-finger release acts as a right click
                    if (event.getPointerCount() == 2 && client != null) {
                        InputScaler.getMouseReporter().reportButton(client,
                            100, 2, 0, 0, 0);
                        InputScaler.getMouseReporter().reportButtonDelayed(client,
                            101, 2, 0, 0, 0);
                    }
                    // longPressed stays set until the next ACTION_DOWN, so each release step of
                    // the same gesture reports 101.
                    if (longPressed && client != null) {
                        InputScaler.getMouseReporter().reportButton(client,
                            101, 0, 0, 0, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pidx = event.findPointerIndex(pointerId);
                    // If the tracked pointer has lifted, tracking restarts on the event's first
                    // pointer; for a move the action index is 0, so that same pointer is read and
                    // the first delta is zero instead of a jump.
                    if (pidx == -1) {
                        lastX = event.getX();
                        lastY = event.getY();
                        pidx = event.getActionIndex();
                        pointerId = event.getPointerId(pidx);
                    }
                    float x = event.getX(pidx);
                    float y = event.getY(pidx);
                    // Example: lastX 100 and x 112 give dx 12, which toRelativeX converts before
                    // it is reported.
                    double dx = x - lastX;
                    double dy = y - lastY;
                    lastX = x;
                    lastY = y;
                    InputScaler.getMouseReporter().reportMove(client,
                        102, 0,
                        InputScaler.toRelativeX(dx),
                        InputScaler.toRelativeY(dy));
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_SCROLL:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT:
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    // Hover, scroll and button actions are left to other handlers and never reach
                    // the gesture detector.
                    return false;
                default:
                    break;
            }

            // Mouse-sourced events are reported above but are not fed to the gesture detector and
            // not consumed.
            if (isMouseEvent) {
                return false;
            }

            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }

            return true;
        }
    }

    /**
     * Pointer-style mode: the finger position maps to absolute mouse coordinates while
     * InputScaler.mouseEnabled is set and to relative motion otherwise, with a button 0 press for
     * each touch.
     */
    public final class TouchMouseMode implements TouchMode {
        @Nullable
        private Boolean cloudPcFlag;
        /**
         * Negative until the first touch reads the scaled slop from ViewConfiguration.
         */
        private float touchSlop = -1;
        private float lastX = 0, lastY = 0;
        private long lastTapTime = 0;
        private boolean dragging = false;

        TouchMouseMode() {
            if (client != null && client.getPendingCommand() != null
                    && client.getPendingCommand().isCloudPc()) {
                // The flag is set to TRUE here for a cloud PC session; otherwise onTouch sets it
                // to FALSE.
                cloudPcFlag = Boolean.TRUE;
            }
        }

        @Override
        public void reset() {
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (touchSlop < 0) {
                touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            }
            if (cloudPcFlag == null) {
                if (client != null) {
                    cloudPcFlag = Boolean.FALSE;
                }
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (client != null) {
                        client.setMicEnabled(true);
                    }
                    if (client != null) {
                        // && binds tighter than ||, so the pointer is repositioned if more than
                        // 400 ms passed since the last tap, or if the touch moved beyond the slop
                        // on both axes. Example: a second tap 200 ms later and 3 px away keeps the
                        // old position, so both taps land on one spot.
                        if ((SystemClock.elapsedRealtime() - lastTapTime > 400
                                || Math.abs(lastX - x) > touchSlop
                                && Math.abs(lastY - y) > touchSlop)
                                && InputScaler.mouseEnabled) {
                            InputScaler.getMouseReporter().reportMove(client,
                                102, 1,
                                InputScaler.toAbsoluteX(x),
                                InputScaler.toAbsoluteY(y));
                        }

                        // On a cloud PC the press is sent only while mouseEnabled is set, and
                        // dragging records that a release is owed.
                        if (Boolean.TRUE.equals(cloudPcFlag)) {
                            if (InputScaler.mouseEnabled) {
                                InputScaler.getMouseReporter().reportButton(client,
                                    100, 0, 0, 0, 0);
                                dragging = true;
                            }
                        } else {
                            InputScaler.getMouseReporter().reportButton(client,
                                100, 0, 0, 0, 0);
                        }
                    }
                    lastTapTime = SystemClock.elapsedRealtime();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // two-finger release acts as a right click
                    if (event.getPointerCount() == 2 && client != null) {
                        InputScaler.getMouseReporter().reportButton(client,
                            100, 2, 0, 0, 0);
                        InputScaler.getMouseReporter().reportButtonDelayed(client,
                            101, 2, 0, 0, 0);
                    }

                    if (client != null) {
                        if (Boolean.TRUE.equals(cloudPcFlag)) {
                            // dragging lets the release through even if mouseEnabled was turned
                            // off during the press.
                            if (InputScaler.mouseEnabled || dragging) {
                                InputScaler.getMouseReporter().reportButton(client,
                                    101, 0, 0, 0, 0);
                                dragging = false;
                            }
                        } else {
                            InputScaler.getMouseReporter().reportButton(client,
                                101, 0, 0, 0, 0);
                        }
                    }
                    // Returns before lastX/lastY update, so the next tap compares against the last
                    // down or move position.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (InputScaler.mouseEnabled) {
                        if (client != null) {
                            // An absolute move is sent only when both coordinates changed;
                            // lastX/lastY are updated below in either case.
                            if (lastX != x && lastY != y) {
                                InputScaler.getMouseReporter().reportMove(client,
                                    102, 1,
                                    InputScaler.toAbsoluteX(x),
                                    InputScaler.toAbsoluteY(y));
                            }
                        }
                    } else {
                        double dx = x - lastX;
                        double dy = y - lastY;
                        lastX = x;
                        lastY = y;
                        InputScaler.getMouseReporter().reportMove(client,
                            102, 0,
                            InputScaler.toRelativeX(dx),
                            InputScaler.toRelativeY(dy));
                        // The relative path updates its own anchor and returns early, skipping the
                        // shared update at the end.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_SCROLL:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT:
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    return false;
                default:
                    // Unlisted actions, such as a second pointer going down, are consumed without
                    // moving the anchor.
                    return true;
            }

            lastX = x;
            lastY = y;
            return true;
        }
    }

    /**
     * Forwards each finger as its own touch through sendEvent(code, x, y, pointerId): the down
     * path sends code 1, moves send 2, releases send 3, and a cancel sends 4 for the cancelling
     * pointer.
     */
    public final class MobileMultiTouchMode implements TouchMode {
        @Override
        public void reset() {
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            final int index = event.getActionIndex();
            final int pointerId = event.getPointerId(index);
            float x, y;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (client != null) {
                        // Every new finger calls setMicEnabled(false).
                        client.setMicEnabled(false);
                    }
                    x = event.getX(index);
                    y = event.getY(index);
                    if (client != null) {
                        client.sendEvent(1,
                            InputScaler.toAbsoluteX(x), InputScaler.toAbsoluteY(y),
                            pointerId);
                    }
                    pressedPointers.add(pointerId);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move event carries every active pointer, so each one is re-sent with its
                    // own id.
                    for (int i = 0, sz = event.getPointerCount(); i < sz; i++) {
                        final int pid = event.getPointerId(i);
                        x = event.getX(i);
                        y = event.getY(i);
                        if (client != null) {
                            client.sendEvent(2,
                                InputScaler.toAbsoluteX(x),
                                InputScaler.toAbsoluteY(y),
                                pid);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL: {
                    // Example: pointers 0 and 1 down and a cancel reported for pointer 0: code 3
                    // goes out for pointer 1 at pointer 0's coordinates, then code 4 for pointer
                    // 0.
                    x = event.getX(index);
                    y = event.getY(index);
                    pressedPointers.remove(pointerId);
                    // release every other pointer that is still down
                    for (Integer ptr : pressedPointers) {
                        if (client != null) {
                            client.sendEvent(
                                3,
                                InputScaler.toAbsoluteX(x),
                                InputScaler.toAbsoluteY(y),
                                ptr);
                        }
                    }
                    pressedPointers.clear();
                    if (client != null) {
                        client.sendEvent(4,
                            InputScaler.toAbsoluteX(x),
                            InputScaler.toAbsoluteY(y),
                            pointerId);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    x = event.getX(index);
                    y = event.getY(index);
                    if (client != null) {
                        client.sendEvent(3,
                            InputScaler.toAbsoluteX(x), InputScaler.toAbsoluteY(y),
                            pointerId);
                    }
                    // Removing the id keeps the set limited to fingers still down, so a later
                    // cancel releases only those.
                    pressedPointers.remove(pointerId);
                    break;
            }

            // Every action, including ones not listed in the switch, is consumed.
            return true;
        }
    }

    /**
     * Maps one finger to a stick: down sends code 112, each move sends 113 with formatted relative
     * deltas, and up or cancel sends 114, all with the arguments 0 and 2.
     */
    public final class RightBallPadMode implements TouchMode {
        private float lastX = 0, lastY = 0;

        @Override
        public void reset() {
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first pointer's coordinates are used, whatever pointer the action belongs
            // to.
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Resetting the anchor on down makes the first move delta relative to the
                    // touch point.
                    lastX = x;
                    lastY = y;
                    if (client != null) {
                        client.sendEvent(112, 0, 2);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: lastX 50 and x 45 give dx -5, which formatRelativeX turns into the
                    // value that is sent.
                    double dx = x - lastX;
                    double dy = y - lastY;
                    lastX = x;
                    lastY = y;
                    if (client != null) {
                        client.sendEvent(113, 0, 2,
                            InputScaler.formatRelativeX(dx),
                            InputScaler.formatRelativeY(dy));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    // fall through: releasing also ends the stick input
                case MotionEvent.ACTION_CANCEL:
                    if (client != null) {
                        client.sendEvent(114, 0, 2);
                    }
                    break;
                default:
                    // Other actions, including extra pointers going down or up, are not consumed.
                    return false;
            }
            return true;
        }
    }
}
