/*
 * Shows an on-screen input pad over its parent PcInputView, switching between a number pad, a text
 * pad and a local soft keyboard. Each pad is created lazily the first time it is selected.
 * setPadType is the entry point: it resolves UNSPECIFIED to the last chosen pad, then calls
 * switchPadType to show one pad and hide the others. It then slides the whole view in or out and
 * reports shown or hidden to the runtime as event 136. While a pad is active, dispatchPadKeyEvent
 * and dispatchMotionEvent route input only to that pad. Pad buttons either switch pads in place or
 * post HIDE on the global event bus.
 */
package com.quavino.gaming.core.input.pc;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavino.gaming.core.NCGVirtualButton;
import com.quavino.gaming.core.PcInputView;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.cloudgame.tv.support.CommonExtKt;
import com.netease.cloudgame.tv.support.DrawableIds;
import com.netease.cloudgame.tv.support.InputMode;
import com.netease.cloudgame.tv.support.LayoutIds;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.ViewAnimations;

@SuppressLint("ViewConstructor")
public final class PcVirtualKeyboardView extends FrameLayout {

  /**
   * Null until the first NUMBER selection inflates the number layout.
   */
  @Nullable
  private View numberPanel;
  @Nullable
  private View textPanel;
  @Nullable
  private View textInput;
  @Nullable
  private View numberInput;
  @Nullable
  private LocalSoftKeyboardView localKeyboard;

  /**
   * Currently applied pad; HIDE until setPadType selects one.
   */
  private InputMode.InputModeUnspecified padType = InputMode.InputModeUnspecified.HIDE;
  private boolean capsLockOn = false;
  /**
   * Last visibility reported to the runtime, used to skip repeated reports of the same value.
   */
  private boolean visibilityFlag = false;
  /**
   * Pad reopened when setPadType receives UNSPECIFIED; starts as TEXT.
   */
  private InputMode.InputModeUnspecified lastTextPadType = InputMode.InputModeUnspecified.TEXT;
  /**
   * Resolved once at construction for visibility reports; the modifier and caps-lock calls fetch
   * the runtime from RuntimeFactory again each time.
   */
  private final GameRuntime runtime = RuntimeFactory.getRuntime(getContext());

  /**
   * Attaches itself to the parent at full size, then force-sends a hidden state so the runtime
   * starts in step with visibilityFlag's initial false.
   */
  public PcVirtualKeyboardView(@NonNull PcInputView parent) {
    super(parent.getContext());
    this.setBackgroundResource(DrawableIds.PAD_BACKGROUND);
    parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    sendVisibleState(false, true);
  }

  private void onNumberClicked(View view) {
    switchPadType(InputMode.InputModeUnspecified.NUMBER);
  }

  private void onToolClicked(View view) {
    InputScaler.getModifierState().pressToolKey(RuntimeFactory.getRuntime(getContext()));
  }

  private void onLocalClicked(View view) {
    switchPadType(InputMode.InputModeUnspecified.LOCAL);
  }

  /**
   * Posted only after switchPadType has checked that textInput exists.
   */
  private void focusTextInput() {
    textInput.requestFocus();
  }

  /**
   * Posts HIDE on the global event bus instead of changing this view directly; the text pad, the
   * number pad and the local keyboard's onHide all go through here.
   */
  private void onHideClicked(@Nullable View view) {
    EventBusFactory.GLOBAL.post(InputMode.InputModeUnspecified.HIDE);
  }

  /**
   * Each pad is created before its visibility is set, so a freshly inflated panel receives its
   * state on the same call. Every pad that is not selected is hidden. Example: going from TEXT to
   * NUMBER sets the text panel GONE, inflates and shows the number panel, and hides the local
   * keyboard if it exists.
   */
  private void switchPadType(InputMode.InputModeUnspecified type) {
    padType = type;

    if (padType == InputMode.InputModeUnspecified.TEXT) {
      ensureTextPad();
    }
    if (textPanel != null) {
      textPanel.setVisibility(padType == InputMode.InputModeUnspecified.TEXT ? View.VISIBLE : View.GONE);
    }

    if (padType == InputMode.InputModeUnspecified.NUMBER) {
      ensureNumberPad();
    }
    if (numberPanel != null) {
      numberPanel.setVisibility(padType == InputMode.InputModeUnspecified.NUMBER ? View.VISIBLE : View.GONE);
    }

    if (padType == InputMode.InputModeUnspecified.LOCAL) {
      ensureLocalKeyboard();
    }
    if (localKeyboard != null) {
      if (padType == InputMode.InputModeUnspecified.LOCAL) {
        localKeyboard.show();
      } else {
        localKeyboard.hide();
      }
    }

    // Move focus onto the pad's switch button when focus navigation is in use.
    if (ServiceLocator.getInstance().getInputConfig().isFocusNavigationEnabled()) {
      // Focus moves after a 300 ms delay and only for TEXT or NUMBER; LOCAL and HIDE return
      // without posting anything.
      if (InputMode.InputModeUnspecified.TEXT.equals(padType)) {
        if (textInput == null) {
          return;
        }
        postDelayed(this::focusTextInput, 300);
      } else {
        if (!InputMode.InputModeUnspecified.NUMBER.equals(padType) || numberInput == null) {
          return;
        }
        postDelayed(this::focusNumberInput, 300);
      }


    }
  }

  private void setVisibleFlag(boolean visible) {
    sendVisibleState(visible, false);
  }

  /**
   * forceEvent bypasses the equality check; it is used only by the constructor, so later calls
   * report changes only.
   */
  private void sendVisibleState(boolean visible, boolean forceEvent) {
    if (this.visibilityFlag != visible || forceEvent) {
      this.visibilityFlag = visible;
      runtime.sendEvent(136, this.visibilityFlag ? 1 : 0);
    }
  }

  private void focusNumberInput() {
    numberInput.requestFocus();
  }

  /**
   * No-op click handler attached to the number panel background.
   */
  private static void onEmptyClick(View view) {
  }

  /**
   * Created once; its close callback returns to the text pad, and its hide callback goes through
   * the same HIDE post as the pad buttons.
   */
  private void ensureLocalKeyboard() {
    if (localKeyboard != null) {
      return;
    }
    localKeyboard = new LocalSoftKeyboardView(this);
    localKeyboard.setOnLocalKeyboardListener(new LocalSoftKeyboardView.LocalKeyboardListener() {
      @Override
      public void onClose() {
        switchPadType(InputMode.InputModeUnspecified.TEXT);
      }

      @Override
      public void onHide() {
        onHideClicked(null);
      }
    });
  }

  private void onTextClicked(View view) {
    switchPadType(InputMode.InputModeUnspecified.TEXT);
  }

  /**
   * Inflates into this view, then looks up the children it just added; the early return keeps the
   * layout from being inflated a second time. The number_to_text button switches to the text pad.
   */
  private void ensureNumberPad() {
    if (numberPanel != null) {
      return;
    }
    LayoutInflater.from(getContext()).inflate(LayoutIds.NUMBER_PAD_LAYOUT, this);
    numberPanel = findViewById(R.id.number_panel);
    if (numberPanel != null) {
      CommonExtKt.setOnClickFastListener(numberPanel, PcVirtualKeyboardView::onEmptyClick);
    }

    CommonExtKt.setOnClickFastListener(findViewById(R.id.number_hide), this::onHideClicked);
    numberInput = findViewById(R.id.number_to_text);
    CommonExtKt.setOnClickFastListener(numberInput, this::onTextClicked);
  }

  private static void onTextKeyClicked(View view) {
  }

  /**
   * Same lazy pattern as ensureNumberPad; besides hiding, the text pad's buttons toggle caps lock,
   * press the tool key, and switch to the number pad or the local keyboard.
   */
  private void ensureTextPad() {
    if (textPanel != null) {
      return;
    }
    LayoutInflater.from(getContext()).inflate(LayoutIds.TEXT_PAD_LAYOUT, this);
    textPanel = findViewById(R.id.text_panel);
    CommonExtKt.setOnClickFastListener(textPanel, PcVirtualKeyboardView::onTextKeyClicked);
    CommonExtKt.setOnClickFastListener(findViewById(R.id.text_caps), this::onCapsToggle);
    CommonExtKt.setOnClickFastListener(findViewById(R.id.text_hide), this::onHideClicked);
    textInput = findViewById(R.id.text_to_number);
    CommonExtKt.setOnClickFastListener(textInput, this::onNumberClicked);
    CommonExtKt.setOnClickFastListener(findViewById(R.id.text_tool), this::onToolClicked);
    CommonExtKt.setOnClickFastListener(findViewById(R.id.text_to_local), this::onLocalClicked);
  }

  /**
   * Flips the local caps flag, pushes it to the shared modifier state, and posts it on the global
   * bus so virtual buttons can follow the case.
   */
  private void onCapsToggle(View view) {
    this.capsLockOn = !this.capsLockOn;
    InputScaler.getModifierState().setCapsLock(this.capsLockOn, RuntimeFactory.getRuntime(getContext()));
    EventBusFactory.GLOBAL.post(new NCGVirtualButton.CaseState(this.capsLockOn));
  }


  /**
   * Routes keys only to the active pad. The result is false for HIDE or UNSPECIFIED, for a pad not
   * yet created, or for a local keyboard that is not VISIBLE.
   */
  public boolean dispatchPadKeyEvent(KeyEvent keyEvent) {
    if (padType == InputMode.InputModeUnspecified.LOCAL) {
      return localKeyboard != null && localKeyboard.getVisibility() == View.VISIBLE && localKeyboard.dispatchKeyToInput(keyEvent);
    }
    if (padType == InputMode.InputModeUnspecified.TEXT) {
      return textPanel != null && textPanel.dispatchKeyEvent(keyEvent);
    }
    if (padType == InputMode.InputModeUnspecified.NUMBER) {
      return numberPanel != null && numberPanel.dispatchKeyEvent(keyEvent);
    }
    return false;
  }

  /**
   * Same routing rules as dispatchPadKeyEvent, applied to generic motion events.
   */
  public boolean dispatchMotionEvent(MotionEvent motionEvent) {
    if (padType == InputMode.InputModeUnspecified.LOCAL) {
      return localKeyboard != null && localKeyboard.getVisibility() == View.VISIBLE && localKeyboard.dispatchGenericMotionEvent(motionEvent);
    }
    if (padType == InputMode.InputModeUnspecified.TEXT) {
      return textPanel != null && textPanel.dispatchGenericMotionEvent(motionEvent);
    }
    if (padType == InputMode.InputModeUnspecified.NUMBER) {
      return numberPanel != null && numberPanel.dispatchGenericMotionEvent(motionEvent);
    }
    return false;
  }


  public boolean isLocalKeyboardVisible() {
    return localKeyboard != null && localKeyboard.isKeyboardShown();
  }

  /**
   * Judged from padType alone, not from the view's current visibility.
   */
  public boolean isPadVisible() {
    return InputMode.InputModeUnspecified.NUMBER.equals(padType)
        || InputMode.InputModeUnspecified.TEXT.equals(padType)
        || InputMode.InputModeUnspecified.LOCAL.equals(padType);
  }

  public InputMode.InputModeUnspecified getApplied() {
    return padType;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  /**
   * Example: setPadType(NUMBER) remembers NUMBER, so a later setPadType(UNSPECIFIED) reopens the
   * number pad; HIDE leaves the remembered pad unchanged. Hiding slides the view out only if it
   * was visible, reports false and resets modifiers.
   */
  public void setPadType(InputMode.InputModeUnspecified applyType) {
    Logger.log(new Object[]{"VirtualSimpleKeyBoardView", "applyPadType", applyType});
    if (InputMode.InputModeUnspecified.NUMBER.equals(applyType)
        || InputMode.InputModeUnspecified.TEXT.equals(applyType)
        || InputMode.InputModeUnspecified.LOCAL.equals(applyType)) {
      lastTextPadType = applyType;
    }

    if (applyType == InputMode.InputModeUnspecified.UNSPECIFIED) {
      applyType = lastTextPadType;
    }

    padType = applyType;
    boolean isVisible = !InputMode.InputModeUnspecified.HIDE.equals(padType);

    if (isVisible) {
      switchPadType(padType);
      // Caps lock is reapplied, the slide-in runs and visibility is reported only when coming from
      // GONE; switching pads while shown only swaps panels. The slide-in starts without delay for
      // LOCAL and after 300 ms for the other pads.
      if (getVisibility() == View.GONE) {
        InputScaler.getModifierState().setCapsLock(capsLockOn, RuntimeFactory.getRuntime(getContext()));
        int delay = padType == InputMode.InputModeUnspecified.LOCAL ? 0 : 300;
        ViewAnimations.slideInFromBottom(this, delay);
        setVisibleFlag(true);
      }
    } else {
      if (getVisibility() == View.VISIBLE) {
        ViewAnimations.slideOutToBottom(this);
      }
      setVisibleFlag(false);

      InputScaler.getModifierState().resetModifiers(RuntimeFactory.getRuntime(getContext()));
    }
    setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }
}
