/*
 * Turns D-pad keys into eye movement. Key-down and other key actions set or clear a continuous
 * direction in the base handler, while onDirectionKey moves one step along an axis. Every
 * resulting move is forwarded to the eye handler with false as its third argument.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * 按键操作
 */
public final class EyeMoveKeyHandler extends DirectionInputHandler {
  private final EyeMoveHandler eyeMoveHandler;

  public EyeMoveKeyHandler(FrameLayout container, EyeMoveHandler eyeMoveHandler) {
    super(container);
    this.eyeMoveHandler = eyeMoveHandler;
  }

  @Override
  public void onMove(float x, float y) {
    eyeMoveHandler.move(x, y, false);
  }

  @Override
  public void onKeyEvent(KeyEvent event) {
    // A key-down of one of the four D-pad keys sets a unit direction, with up being negative y.
    // Other keys on key-down are ignored. Any non-down action clears the direction to 0,0, even a
    // release of an unrelated key.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP: {
          setDirection(0, -1);
          return;
        }
        case KeyEvent.KEYCODE_DPAD_DOWN: {
          setDirection(0, 1);
          return;
        }
        case KeyEvent.KEYCODE_DPAD_LEFT: {
          setDirection(-1, 0);
          return;
        }
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
          setDirection(1, 0);
          return;
        }
      }
    } else {
      setDirection(0, 0);
    }
  }

  @Override
  public void onDirectionKey(int keyCode) {
    // Up and down ask for the step with the second flag true, and left and right with it false.
    // The method then moves one step in the sign of the pressed direction, for example 0,-1 for
    // up.
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP: {
        moveStep(getStep(false, true), 0, -1);
        return;
      }

      case KeyEvent.KEYCODE_DPAD_DOWN: {
        moveStep(getStep(false, true), 0, 1);
        return;
      }

      case KeyEvent.KEYCODE_DPAD_LEFT: {
        moveStep(getStep(false, false), -1, 0);
        return;
      }

      case KeyEvent.KEYCODE_DPAD_RIGHT: {
        moveStep(getStep(false, false), 1, 0);
        return;
      }
    }
  }

  @Override
  public void reset() {
    // Movement is stopped first, and then the base state is reset.
    super.stopMove();
    super.reset();
  }
}
