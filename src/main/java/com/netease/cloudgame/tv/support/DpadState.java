/*
 * A mutable holder of eight flags with plain getters and setters and no logic of its own: callers
 * write the held flags as input arrives and the pressed flags once they have acted, and reset
 * clears all eight.
 */
package com.netease.cloudgame.tv.support;

/**
 * The four directions of a D-pad or stick: whether each is held, and whether each was pressed
 * (the held state a handler last acted on).
 */
public final class DpadState {
    /**
     * The setters store values as given, so opposite directions can both be true if a caller sets
     * them.
     */
    private boolean left;
    private boolean right;
    private boolean up;
    private boolean down;
    /**
     * The pressed flags change only through their own setters and reset, never as a side effect of
     * the held ones.
     */
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean upPressed;
    private boolean downPressed;

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean value) {
        left = value;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean value) {
        right = value;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean value) {
        up = value;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean value) {
        down = value;
    }

    public boolean isLeftPressed() {
        return leftPressed;
    }

    public void setLeftPressed(boolean value) {
        leftPressed = value;
    }

    public boolean isRightPressed() {
        return rightPressed;
    }

    public void setRightPressed(boolean value) {
        rightPressed = value;
    }

    public boolean isUpPressed() {
        return upPressed;
    }

    public void setUpPressed(boolean value) {
        upPressed = value;
    }

    public boolean isDownPressed() {
        return downPressed;
    }

    public void setDownPressed(boolean value) {
        downPressed = value;
    }

    /**
     * Returns all eight flags to false, the same state as a new instance.
     */
    public void reset() {
        left = false;
        right = false;
        up = false;
        down = false;
        leftPressed = false;
        rightPressed = false;
        upPressed = false;
        downPressed = false;
    }
}
