/*
 * A touch- and key-driven on-screen button that forwards a configured key to the game runtime. The
 * constructor reads the key type, name and value from XML attributes and installs itself as touch
 * listener only when a key is configured. Touch down sends a press and touch up sends a release.
 * Confirm keys from a remote send a timed press-and-release pair. When the button is attached and
 * listenEvents is set, it also receives global case-change events and rewrites its label in upper
 * or lower case.
 */
package com.quavino.gaming.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.quavino.gaming.core.input.pc.InputScaler;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.VirtualButtonStyleable;

/**
 * Handles its own touches instead of relying on a click handler; a click is still raised on touch
 * end so accessibility and click listeners fire.
 */
@SuppressLint("ClickableViewAccessibility")
public final class NCGVirtualButton extends AppCompatButton implements View.OnTouchListener {

  /**
   * Last case state applied to the label; null until the first CapitalChange event, so the first
   * event is always applied.
   */
  @Nullable
  private CaseState caseState;

  private final GameRuntime runtime;
  /**
   * When true, the button joins the global event bus while attached to a window and reacts to case
   * changes.
   */
  private final boolean listenEvents;
  /**
   * Zero means no key is bound; every send path checks this together with a non-empty keyName.
   */
  private final int keyType;
  private final String keyName;
  private int keyValue;

  public NCGVirtualButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Attributes are read once and the TypedArray is recycled before the runtime lookup. The runtime
   * may be null, and onTouch and dispatchKeyEvent then do nothing.
   */
  public NCGVirtualButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typed = context.obtainStyledAttributes(attrs, VirtualButtonStyleable.attrs);
    listenEvents = typed.getBoolean(VirtualButtonStyleable.listenEvents, false);
    keyType = typed.getInteger(VirtualButtonStyleable.keyType, 0);
    keyName = typed.getString(VirtualButtonStyleable.keyName);
    keyValue = typed.getInteger(VirtualButtonStyleable.keyValue, 0);
    typed.recycle();
    runtime = RuntimeFactory.getRuntime(context);
    if (keyType != 0 && !TextUtils.isEmpty(keyName)) {
      super.setOnTouchListener(this);
    }
    setClickable(true);
  }

  /**
   * Runnable target for the delayed release queued by dispatchKeyEvent.
   */
  private void releaseKey() {
    sendKey(false, this);
  }

  /**
   * Plays haptic feedback before the caller's listener runs, so every wrapped click gives
   * feedback.
   */
  private static void notifyClick(View.OnClickListener listener, View view) {
    InputScaler.performHaptic(view);
    listener.onClick(view);
  }

  /**
   * Returns false only when there is no runtime or the key is neither a confirm key nor THUMBR;
   * confirm keys are consumed on both down and up. For example, downs at 1000 ms and 1150 ms send
   * one press, because 150 is not over 200; a down at 1201 ms sends another.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent ev) {
    if (runtime == null) {
      return false;
    }
    int action = ev.getAction();
    int key = ev.getKeyCode();
    boolean confirm = key == KeyEvent.KEYCODE_BUTTON_A
        || key == KeyEvent.KEYCODE_DPAD_CENTER
        || key == KeyEvent.KEYCODE_ENTER;
    long now = System.currentTimeMillis();
    boolean down = action == KeyEvent.ACTION_DOWN;
    if (confirm) {
      // Confirm keys send a short press, at most one per 200 ms.
      if (down && now - lastPressTime > 200) {
        lastPressTime = now;
        sendKey(true, this);
        // Release is queued 16 ms later on the view's handler, so the runtime sees a short tap,
        // not a held key.
        postDelayed(this::releaseKey, 16);
        performClick();
      }
      return true;
    }
    // The right thumb button is consumed without sending anything, which keeps it from reaching
    // parent views.
    return key == KeyEvent.KEYCODE_BUTTON_THUMBR;
  }

  /**
   * Routes through the shared modifier state, so press and release stay paired per type and name;
   * a release carries no keyValue.
   */
  public void sendKey(boolean down, View view) {
    if (keyType != 0 && !TextUtils.isEmpty(keyName)) {
      if (down) {
        InputScaler.getModifierState().pressKey(keyType, keyName, keyValue, runtime);
      } else {
        InputScaler.getModifierState().releaseKey(keyType, keyName, runtime);
      }
    }
  }

  @Subscribe("CapitalChange")
  final void on(CaseState upper) {
    // Skips events equal to the current state so the label is not rewritten again.
    if (caseState != null && caseState.equals(upper)) {
      return;
    }
    // The state is stored before the text check, so a button with no text still remembers the
    // case.
    caseState = upper;

    CharSequence text = getText();
    if (text == null) {
      return;
    }
    String str = String.valueOf(text);
    setText(upper.isUpper() ? str.toUpperCase() : str.toLowerCase());
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (listenEvents) {
      EventBusFactory.GLOBAL.register(this);
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    // Unregisters before the superclass detaches, matching the registration done after attach.
    if (listenEvents) {
      EventBusFactory.GLOBAL.unregister(this);
    }
    super.onDetachedFromWindow();
  }

  /**
   * Touch is ignored when no key is bound or there is no runtime. The view is marked selected
   * while held so its pressed look follows the key state.
   */
  @Override
  public final boolean onTouch(View v, MotionEvent e) {
    if (runtime == null || keyType == 0 || TextUtils.isEmpty(keyName)) {
      return false;
    }
    int act = e.getActionMasked();
    switch (act) {
      case MotionEvent.ACTION_DOWN: {
        sendKey(true, v);
        v.setSelected(true);
        InputScaler.performHaptic(v);
        return true;
      }
      case MotionEvent.ACTION_MOVE: {
        // Moves are consumed so the gesture stays with this view until it ends.
        return true;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
      // Cancel and outside are treated like up, so the key is always released, and performClick is
      // raised in all three cases.
      case MotionEvent.ACTION_UP: {
        v.setSelected(false);
        sendKey(false, v);
        v.performClick();
        return true;
      }
    }
    return false;
  }

  /**
   * Setting a click listener removes the touch listener, so from then on touches no longer send
   * key presses; a null listener clears the click handler.
   */
  @Override
  public final void setOnClickListener(@Nullable View.OnClickListener l) {
    super.setOnTouchListener(null);
    super.setOnClickListener(l == null ? null : v -> notifyClick(l, v));
  }

  /**
   * Time of the last accepted confirm-key press in milliseconds; zero lets the first press
   * through.
   */
  private long lastPressTime = 0;

  /**
   * Immutable case flag posted on the CapitalChange topic; equality compares only the flag.
   */
  public static final class CaseState {
    final boolean upper;

    public CaseState(boolean upper) {
      this.upper = upper;
    }

    private boolean isUpper() {
      return upper;
    }

    @Override
    public final boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof CaseState)) {
        return false;
      }
      CaseState o = (CaseState) obj;
      return this.upper == o.upper;
    }
  }
}
