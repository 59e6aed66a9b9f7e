/*
 * Turns presses of the key code given at construction into long presses and counted taps for a
 * KeyEventListener, and ignores every other key. A key-down that has repeated three or more times
 * is forwarded and sets a flag, so the key-up that follows is forwarded too. Other key-ups update
 * the tap count in the shared ConfigState and post a delayed message on a main-looper handler.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

public final class KeyPressHandler implements KeyEventHandler {
  private final ConfigState state;
  private final KeyEventListener listener;
  private boolean handled;
  private final KeyHandler mainHandler;

  public KeyPressHandler(int keyCode, KeyEventListener listener) {
    mainHandler = new KeyHandler(listener, Looper.getMainLooper());
    this.listener = listener;
    this.state = new ConfigState();
    this.state.version = keyCode;
  }

  /**
   * Removing any pending message whose what is keyCode+3000 first leaves at most one pending
   * message per key, so only the count from the last tap in a burst is delivered 500 ms later.
   */
  private void scheduleRepeat(final int keyCode, final int count) {
    state.count = count;
    mainHandler.removeMessages(keyCode + 3000);
    Message message = mainHandler.obtainMessage(keyCode + 3000,
      new KeyRepeatEvent(keyCode, state.count));
    mainHandler.sendMessageDelayed(message, 500);
  }

  private void handleRepeat(KeyEvent event) {
    if (event.getRepeatCount() >= 3) {
      listener.onKeyEvent(event);
      state.enabled = true;
    }
  }

  private void handleKeyUp(KeyEvent event) {
    if (state.enabled) {
      state.enabled = false;
      listener.onKeyEvent(event);
      return;
    }

    final int keyCode = event.getKeyCode();
    final long timestamp = event.getEventTime();
    boolean isQuickUp = (timestamp - state.timestamp) < 500;
    state.timestamp = timestamp;
    if (isQuickUp) {
      state.count++;
      // On a third quick tap the count becomes 3, so a count of 2 is dispatched at once and
      // scheduled again, which resets the stored count to 2.
      if (state.count > 2) {
        KeyRepeatEvent mKeyRepeatEvent = new KeyRepeatEvent(keyCode, 2);
        mKeyRepeatEvent.dispatch(listener);
        scheduleRepeat(keyCode, 2);
      } else {
        scheduleRepeat(keyCode, state.count);
      }
    } else {
      scheduleRepeat(keyCode, 1);
    }
  }

  @Override
  public boolean handleKeyEvent(KeyEvent event) {
    if (handled) {
      return false;
    }

    if (event.getKeyCode() != state.version) {
      return false;
    }

    if (event.getAction() == KeyEvent.ACTION_UP) {
      handleKeyUp(event);
      return true;
    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
      handleRepeat(event);
    }

    return true;
  }
}
