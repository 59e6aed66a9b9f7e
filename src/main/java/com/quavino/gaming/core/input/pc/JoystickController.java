/*
 * Turns gamepad and remote-control input into mouse events for a GameRuntime. The center and A
 * keys act as button 0 and B as button 2, sending a down or up only when the held state changes.
 * Directional keys build a fixed-size offset and the analog stick a curved one. Both offsets go
 * through sendStick, which either moves a LocalMouseCursor and sends its absolute position or
 * sends a relative move. While the stick is outside its dead zone, StickRepeater keeps re-sending
 * the last offset until a centred reading or reset stops it.
 */
package com.quavino.gaming.core.input.pc;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.gson.annotations.SerializedName;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.netease.cloudgame.tv.support.DpadState;

public class JoystickController {

    private final DpadState dpadKeyState = new DpadState();
    private final DpadState dpadStickState = new DpadState();
    private boolean lbPressed = false;
    private boolean rbPressed = false;
    @Nullable
    private StickRepeater stickRepeater = null;
    private final StickConfig config = new StickConfig();
    @Nullable
    private LocalMouseCursor stickCallback = null;

    /**
     * Readings with both axes under 0.2 in magnitude return (0, 0). Otherwise each component is
     * squared, keeps its sign and is multiplied by 1.4 times the centre ratio, or by 1.4 times the
     * edge ratio once x²+y² reaches 0.95; the defaults give 2.8 and 3.5. Example: x 0.5 and y 0
     * give 0.25 * 2.8 = 0.7, which toRelativeY turns into 1 with height 1080 and scale 1.
     */
    private Point computeStickPoint(float x, float y) {
        Point point = new Point(0, 0);
        if (Math.abs(x) < 0.2f && Math.abs(y) < 0.2f) {
            return point;
        }
        float xy = x * x + y * y;
        float ratio = xy >= 0.95f ? config.leftBallEdge : config.leftBallCenter;
        ratio *= 1.4f;
        point.x = InputScaler.toRelativeY(x * x * ratio * Math.signum(x));
        point.y = InputScaler.toRelativeY(y * y * ratio * Math.signum(y));
        return point;
    }

    // dpadStickState keeps the previous pressed state of each direction
    private Point updateDpad(int k, boolean v) {
        // The old pressed state of the changed direction is copied before the new one is stored. A
        // first press therefore yields dpad (4.9 by default), and a repeated down event for a key
        // already held yields dpadKeep (4.2). Other key codes change nothing but still recompute
        // the offset.
        switch (k) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dpadStickState.setLeft(dpadKeyState.isLeft());
                dpadKeyState.setLeft(v);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dpadStickState.setRight(dpadKeyState.isRight());
                dpadKeyState.setRight(v);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dpadStickState.setUp(dpadKeyState.isUp());
                dpadKeyState.setUp(v);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dpadStickState.setDown(dpadKeyState.isDown());
                dpadKeyState.setDown(v);
                break;
            default:
                break;
        }
        Point out = new Point(0, 0);
        // Opposite directions held together add and subtract, so up plus down cancel when both use
        // the same amount; each amount is converted with toRelativeY.
        float keep = config.dpadKeep, dpad = config.dpad;
        if (dpadKeyState.isUp()) {
            out.y -= InputScaler.toRelativeY(dpadStickState.isUp() ? keep : dpad);
        }
        if (dpadKeyState.isDown()) {
            out.y += InputScaler.toRelativeY(dpadStickState.isDown() ? keep : dpad);
        }
        if (dpadKeyState.isLeft()) {
            out.x -= InputScaler.toRelativeY(dpadStickState.isLeft() ? keep : dpad);
        }
        if (dpadKeyState.isRight()) {
            out.x += InputScaler.toRelativeY(dpadStickState.isRight() ? keep : dpad);
        }
        return new Point(out);
    }

    // Mouse events: 100 = button down, 101 = button up, 102 = move
    private void sendStick(@Nullable GameRuntime sender, Point point) {
        // Without a cursor, the offset goes out as a relative move with code 0.
        if (stickCallback == null) {
            if (sender != null) {
                sender.setMicEnabled(true);
            }
            InputScaler.getMouseReporter().sendMouseEvent(sender, 102, 0, point.x, point.y);
            return;
        }
        // When the cursor is active and mouse input is enabled, the local cursor moves first and
        // its new position is sent as an absolute 0..65535 move with code 1. Otherwise the cursor
        // is hidden and the relative move is sent.
        if (InputScaler.mouseEnabled && stickCallback.isCursorActive()) {
            stickCallback.moveCursor(sender, point.x, point.y);
            if (sender != null) {
                sender.sendEvent(102, 1, InputScaler.toAbsoluteX(stickCallback.getCursorX()), InputScaler.toAbsoluteY(stickCallback.getCursorY()), 0);
            }
        } else {
            stickCallback.hideCursor(sender);
            InputScaler.getMouseReporter().sendMouseEvent(sender, 102, 0, point.x, point.y);
        }
    }

    /**
     * Sends button-up events for any button still held and clears both direction states. It then
     * stops and drops the repeater, so the next motion event creates a new one.
     */
    void reset(GameRuntime sender) {
        if (lbPressed) {
            lbPressed = false;
            InputScaler.getMouseReporter().sendMouseExtended(sender, 101, 0, 0, 0, 0);
        }
        if (rbPressed) {
            rbPressed = false;
            InputScaler.getMouseReporter().sendMouseExtended(sender, 101, 2, 0, 0, 0);
        }
        dpadKeyState.reset();
        dpadStickState.reset();
        if (stickRepeater != null) {
            stickRepeater.clear();
        }
        stickRepeater = null;
    }

    public void setCursor(LocalMouseCursor call) {
        stickCallback = call;
    }

    /**
     * Every key is reported as consumed, including keys that are neither buttons nor directional.
     */
    public boolean handleKey(@Nullable GameRuntime sender, KeyEvent event) {
        final int act = event.getAction();
        final int k = event.getKeyCode();
        boolean isLB = k == KeyEvent.KEYCODE_DPAD_CENTER || k == KeyEvent.KEYCODE_BUTTON_A;
        boolean isRB = k == KeyEvent.KEYCODE_BUTTON_B;
        boolean down = act == KeyEvent.ACTION_DOWN;
        if (!isLB && !isRB) {
            if (InputDeviceHub.isDpadKey(event)) {
                sendStick(sender, updateDpad(k, down));
            }
        } else if (isLB) {
            // Auto-repeated down events, or an up without a down, match the stored state and are
            // dropped here, so each press yields one down and one up.
            if (lbPressed == down) {
                return true;
            }
            lbPressed = down;
            InputScaler.getMouseReporter().sendMouseExtended(sender, down ? 100 : 101, 0, 0, 0, 0);
        } else {
            if (rbPressed == down) {
                return true;
            }
            rbPressed = down;
            InputScaler.getMouseReporter().sendMouseExtended(sender, down ? 100 : 101, 2, 0, 0, 0);
        }
        return true;
    }

    /**
     * The repeater is created lazily. A centred reading stops repeats; any other reading is sent
     * at once and restarts the repeater with the new point, replacing the old one.
     */
    public boolean handleMotion(@Nullable GameRuntime sender, View view, MotionEvent event) {
        float x = event.getAxisValue(MotionEvent.AXIS_X);
        float y = event.getAxisValue(MotionEvent.AXIS_Y);
        Point pt = computeStickPoint(x, y);
        if (stickRepeater == null) {
            stickRepeater = new StickRepeater();
        }
        if (pt.x == 0 && pt.y == 0) {
            stickRepeater.stop();
        } else {
            sendStick(sender, pt);
            stickRepeater.start(sender, view, pt);
        }
        return true;
    }

    /**
     * Tuning values whose SerializedName keys let Gson fill them from JSON; otherwise the defaults
     * apply.
     */
    public static final class StickConfig {
        @SerializedName("left_ball_center")
        float leftBallCenter = 2.0f;
        @SerializedName("left_ball_edge")
        float leftBallEdge = 2.5f;
        @SerializedName("dpad")
        float dpad = 4.9f;
        @SerializedName("dpad_keep")
        float dpadKeep = 4.2f;
    }

    // Re-sends the last stick offset every 16 ms while the stick is held
    public  final class StickRepeater {
        /**
         * start overwrites the view, target and point, and scheduleRepeat removes any pending task
         * before posting, so at most one repeat is queued on the view. Repeats end when stop
         * clears active, when the view detaches, or when the target or point is null.
         */
        @Nullable
        private Point lastPoint;
        @Nullable
        private View stickView = null;
        private volatile boolean active = false;
        @Nullable
        private GameRuntime inputTarget = null;
        public Runnable repeatTask = new Runnable() {
            @Override
            public void run() {
                // Each run sends lastPoint and queues the next run 16 ms later; the check ends the
                // chain once stop has cleared active.
                if (active && inputTarget != null && lastPoint != null) {
                    sendStick(inputTarget, lastPoint);
                    scheduleRepeat();
                }
            }
        };

        /**
         * Unlike stop, this also forgets the view, so scheduleRepeat cannot post again until start
         * supplies one.
         */
        private void clear() {
            stop();
            stickView = null;
        }

        private void scheduleRepeat() {
            if (active && stickView != null && ViewCompat.isAttachedToWindow(stickView)) {
                stickView.removeCallbacks(repeatTask);
                stickView.postDelayed(repeatTask, 16L);
            }
        }

        public void start(GameRuntime sender, View view, Point pt) {
            stickView = view;
            active = true;
            inputTarget = sender;
            lastPoint = pt;
            scheduleRepeat();
        }

        public void stop() {
            if (stickView != null) {
                stickView.removeCallbacks(repeatTask);
            }
            active = false;
        }
    }
}
