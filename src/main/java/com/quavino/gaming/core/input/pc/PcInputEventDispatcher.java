/*
 * Turns Android pointer, touch and remote-key input into numbered events for a GameRuntime, each
 * carrying a button index and modifier bits from KeyCodeMapper. The two instance entry points,
 * handleGenericMotion for pointer events and handleTouchEvent for the touch stream, share the
 * three pressed flags. A button pressed through one path can therefore be released through the
 * other, or by either release helper. Touch moves go through an optional LocalMouseCursor set with
 * setDelegate. The back and menu keys are handled by static methods that send button events
 * without touching the instance state.
 */
package com.quavino.gaming.core.input.pc;

import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;
import com.netease.cloudgame.tv.support.KeyCodeMapper;

// Event codes sent to the runtime: 100 press, 101 release, 102 move, 103 scroll.
// Button index: 0 left, 1 middle, 2 right.
public final class PcInputEventDispatcher {

  /**
   * One flag per button, set when a press is sent and cleared just before its release is sent, so
   * a release goes out only for a button that was reported pressed.
   */
  private boolean leftPressed = false;
  private boolean middlePressed = false;
  private boolean rightPressed = false;
  /**
   * Set the first time pointer capture cannot be obtained and not cleared afterwards.
   */
  private boolean captureFailed = false;
  /**
   * Cursor consulted by handleMove; while null, moves are forwarded as plain position events.
   */
  @Nullable
  private LocalMouseCursor delegate = null;

  /**
   * Sends a release for each flagged button with third argument 1 and the current position, and
   * sends nothing for buttons that are not held. ACTION_HOVER_MOVE can therefore call it on every
   * move at no cost once all flags are clear. Example: with left and right held it sends two
   * releases, index 0 then 2.
   */
  private void releasePressedButtons(GameRuntime runtime, int absX, int absY, MotionEvent event) {
    if (runtime == null) return;
    if (leftPressed) {
      leftPressed = false;
      runtime.sendEvent(101, 0, 1, absX, absY,
          KeyCodeMapper.getModifiers(event.getMetaState()));
    }
    if (middlePressed) {
      middlePressed = false;
      runtime.sendEvent(101, 1, 1, absX, absY,
          KeyCodeMapper.getModifiers(event.getMetaState()));
    }
    if (rightPressed) {
      rightPressed = false;
      runtime.sendEvent(101, 2, 1, absX, absY,
          KeyCodeMapper.getModifiers(event.getMetaState()));
    }
  }

  /**
   * Same release sequence as releasePressedButtons, but with third argument 0 and coordinates 0,0,
   * matching the zero flag that the touch path uses for its presses.
   */
  private void releaseAllButtons(GameRuntime runtime, MotionEvent event) {
    if (runtime == null) return;
    if (leftPressed) {
      leftPressed = false;
      runtime.sendEvent(101, 0, 0, 0, 0,
          KeyCodeMapper.getModifiers(event.getMetaState()));
    }
    if (middlePressed) {
      middlePressed = false;
      runtime.sendEvent(101, 1, 0, 0, 0,
          KeyCodeMapper.getModifiers(event.getMetaState()));
    }
    if (rightPressed) {
      rightPressed = false;
      runtime.sendEvent(101, 2, 0, 0, 0,
          KeyCodeMapper.getModifiers(event.getMetaState()));
    }
  }

  /**
   * Pointer capture exists only from API 26 (O), so older devices get false. On newer ones it
   * returns true both when capture is already held and right after requesting it.
   */
  private boolean ensurePointerCapture(View view) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }
    if (view.hasPointerCapture()) {
      return true;
    } else {
      view.requestPointerCapture();
      return true;
    }
  }

  /**
   * Without a delegate, the raw position is sent with second argument 0. With a delegate, mouse
   * mode on and an active cursor, the delegate moves its cursor and the event carries that
   * cursor's position converted through InputScaler, with second argument 1. Otherwise the cursor
   * is hidden and the raw position is sent as in the no-delegate case.
   */
  private void handleMove(GameRuntime runtime, int absX, int absY, MotionEvent event) {
    if (delegate == null) {
      runtime.setMicEnabled(true);

      runtime.sendEvent(102, 0, absX, absY, KeyCodeMapper.getModifiers(event.getMetaState()));
      return;
    }

    if (InputScaler.mouseEnabled && delegate.isCursorActive()) {
      delegate.moveCursor(runtime, absX, absY);
      runtime.sendEvent(102, 1, InputScaler.toRelativeX(delegate.getCursorX()),
          InputScaler.toRelativeY(delegate.getCursorY()),
          KeyCodeMapper.getModifiers(event.getMetaState()));
    } else {
      delegate.hideCursor(runtime);
      runtime.sendEvent(102, 0, absX, absY, KeyCodeMapper.getModifiers(event.getMetaState()));
    }
  }

  /**
   * Maps the back key to button index 2 and deduplicates on the down time stored in
   * InputScaler.lastEventTime. Example: ACTION_DOWN with down time T stores T and sends 100.
   * ACTION_UP with the same T takes the else branch and sends 101, while an auto-repeated
   * ACTION_DOWN with T sends nothing. Every back event returns true, even one that sends nothing.
   */
  public static boolean handleBackKey(@Nullable GameRuntime runtime, KeyEvent event) {
    if (runtime == null) return false;
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (InputScaler.lastEventTime != event.getDownTime()) {
        InputScaler.lastEventTime = event.getDownTime();
        runtime.sendEvent(
            event.getAction() == KeyEvent.ACTION_DOWN
                ? 100
                : 101,
            2, 0, 0, 0,
            KeyCodeMapper.getModifiers(event.getMetaState()));
        return true;
      } else {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
          runtime.sendEvent(
              101,
              2, 0, 0, 0,
              KeyCodeMapper.getModifiers(event.getMetaState()));
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Maps the menu key to button index 1 with no deduplication, so each repeated ACTION_DOWN sends
   * another press.
   */
  public static boolean handleMenuKey(@Nullable GameRuntime runtime, KeyEvent event) {
    if (runtime == null) return false;
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
      runtime.sendEvent(
          event.getAction() == KeyEvent.ACTION_DOWN
              ? 100
              : 101,
          1,
          0, 0, 0,
          KeyCodeMapper.getModifiers(event.getMetaState()));
      return true;
    } else {
      return false;
    }
  }

  final boolean handleGenericMotion(GameRuntime runtime, View view, MotionEvent motionEvent) {
    if (runtime == null) return false;

    // Without capture, setMicEnabled(false) is called but the event is still processed below.
    if (!ensurePointerCapture(view)) {
      runtime.setMicEnabled(false);
      if (!captureFailed) {
        captureFailed = true;
      }
    }

    // Converted once and reused by every branch, including the releases.
    int absX = InputScaler.toRelativeX(motionEvent.getAxisValue(MotionEvent.AXIS_X));
    int absY = InputScaler.toRelativeY(motionEvent.getAxisValue(MotionEvent.AXIS_Y));

    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_SCROLL:
        runtime.sendEvent(103, 1, absX, absY, (int) motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL), KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
        return true;
      // Plain down, up and move send nothing and reach the final return true, so buttons are
      // reported only through the button press and release actions.
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_OUTSIDE:
      case MotionEvent.ACTION_BUTTON_RELEASE: {
        releasePressedButtons(runtime, absX, absY, motionEvent);
        break;
      }
      // Each button bit in the state sends its own press, so left plus right in one event gives
      // two events, index 0 then 2. Flags are set without checking them first, so a repeated press
      // event sends another press.
      case MotionEvent.ACTION_BUTTON_PRESS:
        if ((motionEvent.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
          leftPressed = true;
          runtime.sendEvent(100, 0, 1, absX, absY,
              KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
        }
        if ((motionEvent.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
          middlePressed = true;
          runtime.sendEvent(100, 1, 1, absX, absY,
              KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
        }
        if ((motionEvent.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0) {
          rightPressed = true;
          runtime.sendEvent(100, 2,
              1, absX, absY,
              KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
        }
        return true;
      // Hovering implies no button is down, so any still-flagged button is released before the
      // move is sent with second argument 1.
      case MotionEvent.ACTION_HOVER_MOVE:
        releasePressedButtons(runtime, absX, absY, motionEvent);
        runtime.sendEvent(102, 1, absX, absY, KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
        return true;

      case MotionEvent.ACTION_HOVER_EXIT:
      case MotionEvent.ACTION_HOVER_ENTER:
        return true;
      // Unhandled actions return false so the caller can pass the event on.
      default:
        return false;
    }
    return true;
  }

  public void setDelegate(LocalMouseCursor delegate) {
    this.delegate = delegate;
  }

  final boolean handleTouchEvent(GameRuntime runtime, View view, MotionEvent motionEvent) {
    if (runtime == null) return false;

    // Positions on this path use the scaled conversion with this factor instead of the plain one
    // used by handleGenericMotion.
    final double scaleFactor = 1.5;
    int absX = InputScaler.toRelativeXScaled(motionEvent.getAxisValue(MotionEvent.AXIS_X), scaleFactor);
    int absY = InputScaler.toRelativeYScaled(motionEvent.getAxisValue(MotionEvent.AXIS_Y), scaleFactor);

    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_SCROLL// 滚动
          :
        runtime.sendEvent(103, 0, absX, absY, (int) motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL), KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
        return true;
      case MotionEvent.ACTION_HOVER_EXIT:
      case MotionEvent.ACTION_HOVER_ENTER:
        return true;
      // Presses are edge-triggered here: an event is sent only while the flag is clear, so
      // ACTION_DOWN followed by ACTION_BUTTON_PRESS for the same button yields a single press.
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_BUTTON_PRESS:
        if ((motionEvent.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
          if (!leftPressed) {
            runtime.sendEvent(100, 0, 0, absX, absY,
                KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
          }
          leftPressed = true;
        }
        if ((motionEvent.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
          if (!middlePressed) {
            runtime.sendEvent(100, 1, 0, absX, absY,
                KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
          }
          middlePressed = true;
        }

        if ((motionEvent.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0) {
          if (!rightPressed) {
            runtime.sendEvent(100, 2, 0, absX, absY,
                KeyCodeMapper.getModifiers(motionEvent.getMetaState()));
          }
          rightPressed = true;
        }
        return true;
      case MotionEvent.ACTION_MOVE: {
        handleMove(runtime, absX, absY, motionEvent);
        return true;
      }
      case MotionEvent.ACTION_BUTTON_RELEASE:
      // Any end-of-gesture action releases every held button with zero coordinates.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
        releaseAllButtons(runtime, motionEvent);
        return true;
      // Unlike handleGenericMotion, unknown actions are still reported as handled.
      default:
        return true;
    }
  }

}
