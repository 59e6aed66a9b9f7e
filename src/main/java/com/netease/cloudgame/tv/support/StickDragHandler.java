/*
 * Turns the base handler's d-pad moves into left-stick values for the gamepad move handler, and on
 * reset flushes that handler after the base state is cleared.
 */
package com.netease.cloudgame.tv.support;

import android.widget.FrameLayout;

/**
 * RemoteStickInputHandler's stick mode (drag mode by control code 20): the remote's d-pad moves
 * the left stick (GamePadMoveHandler).
 */
public final class StickDragHandler extends DirectionInputHandler {
    private final GamePadMoveHandler directionHandler;

    public StickDragHandler(FrameLayout container, GamePadMoveHandler directionHandler) {
        super(container);
        this.directionHandler = directionHandler;
    }

    @Override
    public void onMove(float x, float y) {
        // x and y are passed on unchanged.
        directionHandler.handleLeftGamePad(x, y);
    }

    @Override
    public void reset() {
        super.reset();
        directionHandler.flushMove();
    }
}
