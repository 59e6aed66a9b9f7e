/*
 * Turns two-axis offsets into a held "eye_move" virtual key whose position is sent through
 * KeyPointerMapper. applyConfig sets the enabled flag, origin and step size, and move() does
 * nothing until both enabled and a positive step are set. A nonzero offset presses the key, moves
 * the current point by offset times stepSize and starts a 32 ms ticker that repeats the last
 * offset while the key is held. An offset inside the 0.05 dead zone releases the key, puts the
 * point back at the origin and stops the ticker.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.graphics.PointF;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import java.util.List;

public final class EyeMoveHandler {
    private static final String TAG = "EyeMoveHandler";
    private static final String EYE_MOVE_KEY_NAME = "eye_move";

    private final FrameLayout container;
    private final Point screenSize;
    private final KeyPointerMapper cmdSender;

    private Boolean enabled;
    private final PointF origin;
    private float stepSize;
    private final PointF current;
    private boolean moving;
    private boolean ticking;
    private float offsetX;
    private float offsetY;
    private Runnable ticker;

    public EyeMoveHandler(
        FrameLayout container,
        Point screenSize,
        KeyPointerMapper virtualCmdSender
    ) {
        this.container = container;
        this.screenSize = screenSize;
        cmdSender = virtualCmdSender;

        // Origin defaults to the screen centre; current stays at (0,0) only until applyConfig
        // calls resetCurrent, which runs before stepSize can become positive.
        origin = new PointF(screenSize.x / 2f, screenSize.y / 2f);
        current = new PointF(0f, 0f);

        // Each tick reuses the offsets stored by the last move() call; when move() refuses
        // (disabled or no step) the key is released and the loop ends.
        ticker = new Runnable() {
            @UiThread
            @Override
            public void run() {
                if (!moving) return;
                if (!ticking) return;
                if (!move(offsetX, offsetY, false)) {
                    stopEyeMove();
                    resetCurrent();
                    stopTicker();
                    return;
                }
                container.postDelayed(this, 32L);
            }
        };
    }

    public void applyConfig(Boolean enabled, EyeMoveConfig config) {
        // A null flag counts as disabled; the flag is stored even when the early returns below
        // leave origin and step unchanged.
        this.enabled = enabled != null ? enabled : false;

        if (config == null) return;
        List<Float> origin = config.getEyeMoveOrigin();
        if (origin == null) return;
        Float stepPad = config.getEyeMoveStepPad();
        if (stepPad == null) return;
        if (origin.size() < 2) {
            return;
        }

        // 百分比折算
        this.origin.x = origin.get(0) * screenSize.x / 100f;
        this.origin.y = origin.get(1) * screenSize.y / 100f;
        resetCurrent();

        // Step is a percentage of screen height on both axes, e.g. stepPad 2 on a 1080 px high
        // screen gives 21.6 px per unit of offset.
        stepSize = stepPad * screenSize.y / 100f;
    }

    public void reset() {
        moving = false;
        stopTicker();
    }

    @UiThread
    public boolean move(float offsetX, float offsetY, boolean last) {
        if (!Boolean.TRUE.equals(enabled)) {
            Logger.w(TAG, "not init or not enable, " + enabled);
            return false;
        }
        if (stepSize <= 0) {
            Logger.w(TAG, "not init, " + stepSize);
            return false;
        }

        // Dead zone, e.g. 0.03 becomes 0 while -0.05 passes unchanged.
        float offsetXValue = Math.abs(offsetX) < 0.05f ? 0f : offsetX;
        float offsetYValue = Math.abs(offsetY) < 0.05f ? 0f : offsetY;
        this.offsetX = offsetXValue;
        this.offsetY = offsetYValue;

        if (!(Math.abs(offsetXValue) > 0) && !(Math.abs(offsetYValue) > 0)) {
            stopEyeMove();
            resetCurrent();
            stopTicker();
            return true;
        }

        startEyeMove();
        float stepX = offsetXValue * stepSize;
        float stepY = offsetYValue * stepSize;
        current.x += stepX;
        current.y += stepY;

        // 先移动不断步再判断出边界并补加移动
        if (isOutOfBounds(current, screenSize)) {
            // When the step lands on or past an edge, the key is released there and pressed again
            // at the origin, then the step is reapplied; with last set only half is added, e.g. a
            // 20 px step moves 10 px.
            stopEyeMove();
            resetCurrent();
            startEyeMove();
            current.x += last ? stepX / 2f : stepX;
            current.y += last ? stepY / 2f : stepY;
        }
        keepEyeMove();
        startTicker();
        return true;
    }

    private void resetCurrent() {
        current.x = origin.x;
        current.y = origin.y;
    }

    private boolean startEyeMove() {
        if (moving) return false;
        if (!cmdSender.pressKey(EYE_MOVE_KEY_NAME, current.x, current.y)) return false;

        moving = true;
        return true;
    }

    private boolean keepEyeMove() {
        if (!moving) {
            return false;
        } else {
            return cmdSender.moveKey(EYE_MOVE_KEY_NAME, current.x, current.y);
        }
    }

    private boolean stopEyeMove() {
        if (!moving) return false;
        if (!cmdSender.releaseKey(EYE_MOVE_KEY_NAME, current.x, current.y)) return false;

        moving = false;
        return true;
    }

    private void startTicker() {
        container.removeCallbacks(ticker);
        container.postDelayed(ticker, 32L);
        ticking = true;
    }

    private void stopTicker() {
        container.removeCallbacks(ticker);
        ticking = false;
    }

    private boolean isOutOfBounds(PointF point, Point maxSize) {
        return point.x <= 0 || point.x >= maxSize.x || point.y <= 0 || point.y >= maxSize.y;
    }

}
