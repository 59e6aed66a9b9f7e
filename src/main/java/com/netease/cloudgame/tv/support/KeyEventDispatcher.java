/*
 * Forwards Android key events to a GameRuntime as down (104) and up (105) events and tracks held
 * keys. dispatchInputEvent sends each KeyEvent at once, then posts handleKeyEvent to the main
 * looper, where pressedKeys records downs and clears them on release. A null runtime, a flagged
 * pending command, or a non-key event returns false.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import androidx.annotation.UiThread;
import androidx.collection.ArraySet;

import com.quavino.gaming.hex.GameRuntime;

public final class KeyEventDispatcher {
  private ArraySet<Integer> pressedKeys;
  private Handler handler = new Handler(Looper.getMainLooper());

  private void handleKeyEvent(KeyEvent keyEvent, GameRuntime gameRuntime) {
    int keyCode = keyEvent.getKeyCode();
    if (pressedKeys == null) {
      pressedKeys = new ArraySet<>(10);
    }

    // Only ACTION_DOWN counts as a press; e.g. down then up of one key adds then removes it, while
    // an up with no recorded down gets a down sent and an up reported.
    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
      pressedKeys.add(keyCode);
    } else if (pressedKeys.contains(keyCode)) {
      pressedKeys.remove(keyCode);
    } else {
      sendKeyEvent(gameRuntime, keyEvent, true);
      gameRuntime.reportEvent(105,
          KeyCodeMapper.toKeyCode(keyEvent.getKeyCode(), keyEvent.getScanCode()),
          KeyCodeMapper.getKeyLabel(keyEvent.getKeyCode(), keyEvent.getDisplayLabel()),
          KeyCodeMapper.getModifiers(keyEvent.getMetaState()));
    }

  }

  private static void sendKeyEvent(GameRuntime hexGameRuntime, KeyEvent keyEvent, boolean isDown) {
    if (hexGameRuntime == null) {
      return;
    }
    hexGameRuntime.sendEvent(
        isDown ? 104 : 105,
        KeyCodeMapper.toKeyCode(keyEvent.getKeyCode(), keyEvent.getScanCode()),
        KeyCodeMapper.getKeyLabel(keyEvent.getKeyCode(), keyEvent.getDisplayLabel()),
        KeyCodeMapper.getModifiers(keyEvent.getMetaState())
    );
  }

  @UiThread
  public boolean dispatchInputEvent(GameRuntime hexGameRuntime, InputEvent inputEvent) {
    if (hexGameRuntime == null) {
      return false;
    } else if (hexGameRuntime.getPendingCommand() != null
        && hexGameRuntime.getPendingCommand().pendingFlag) {
      return false;
    } else if (inputEvent instanceof KeyEvent) {
      KeyEvent keyEvent = (KeyEvent) inputEvent;
      sendKeyEvent(hexGameRuntime, keyEvent, keyEvent.getAction() == KeyEvent.ACTION_DOWN);
      // pressedKeys is touched only from these runnables on the main looper, so it needs no lock.
      handler.post(() -> handleKeyEvent(keyEvent, hexGameRuntime));
      return true;
    } else {
      return false;
    }
  }
}
