/*
 * Detects the soft keyboard on the main thread by comparing the window's visible display frame
 * with the root view's height. measureKeyboardHeight polls every 16 ms until the covered fraction
 * settles, then reports it. addKeyboardVisibilityListener rechecks after each layout pass, reports
 * changes and returns a token for removeLayoutListener. Both share the static keyboardShown flag,
 * so a visible state recorded by one is not reported again by the other.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils2 {

  public interface KeyboardHeightCallback {

    void onHeightMeasured(float heightRatio);
  }

  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Fraction of the root height last measured as covered. It is reset at the start of each
   * measurement and shared by all calls.
   */
  private static float keyboardHeight = 0F;

  /**
   * 测量键盘高度
   */
  public static void measureKeyboardHeight(final Activity activity,
      final KeyboardHeightCallback callback) {
    Logger.info("KeyboardUtils", "measureSoftKeyboardHeight");

    keyboardHeight = 0F;

    mainHandler.postDelayed(new Runnable() {

      long elapsed = 0;

      @Override
      public void run() {
        if (activity.isFinishing()) {
          return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity
            .isDestroyed()) {
          return;
        }
        Rect r = new Rect();
        View contentView = getContentView(activity);
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getRootView().getHeight();
        // Covered fraction: a 1920 px root with a 1200 px visible frame gives 720/1920 = 0.375.
        float k = (float) (screenHeight - r.height()) / screenHeight;
        Logger.info("KeyboardUtils", "k = " + k);
        // Keeps polling while the fraction still grows, or while it stays at or under 0.2 during
        // roughly the first 800 ms. Once it is stable, only a fraction above 0.2 is reported.
        if (k - keyboardHeight > 0.001 || (k <= 0.2 && elapsed < 800)) {
          keyboardHeight = k;
          mainHandler.postDelayed(this, 16);
        } else {
          if (keyboardHeight > 0.2) {
            Logger.info("KeyboardUtils", "keyboard height measured " + keyboardHeight);
            callback.onHeightMeasured(keyboardHeight);
            keyboardShown = true;
          } else {
            keyboardHeight = 0;
          }
        }

        elapsed += 16;
      }
    }, 16);
  }

  /**
   * Last known visibility, written both by measurement and by the layout listener.
   */
  private static boolean keyboardShown = false;

  public interface KeyboardVisibilityCallback {

    void onVisibilityChanged(boolean visible);
  }

  /**
   * Returns the first child of android.R.id.content, so the activity must already have set its
   * content view.
   */
  static View getContentView(Activity activity) {
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  public static void removeLayoutListener(Activity activity, Object listener) {
    if (listener instanceof OnGlobalLayoutListener) {
      View contentView = getContentView(activity);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener((OnGlobalLayoutListener) listener);
      } else {
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener((OnGlobalLayoutListener) listener);
      }
    }
  }

  /**
   * A null callback returns null, which removeLayoutListener ignores.
   */
  public static Object addKeyboardVisibilityListener(final Activity activity,
      final KeyboardVisibilityCallback callback) {
    if (callback == null) {
      return null;
    }

    final View contentView = getContentView(activity);

    OnGlobalLayoutListener listener = new OnGlobalLayoutListener() {
      private final Rect rect = new Rect();

      private void checkVisibility(View contentView, KeyboardVisibilityCallback callback) {
        contentView.getWindowVisibleDisplayFrame(rect);

        int screenHeight = contentView.getRootView().getHeight();
        int keyboardSpace = screenHeight - rect.height();
        float k = (float) keyboardSpace / screenHeight;
        Logger.info("KeyboardUtils", "onGlobalLayout " + k);
        // Visible means more than a fifth of the root height is covered. The callback fires only
        // when this state changes.
        boolean isVisible = (keyboardSpace > screenHeight * 0.2);
        if (isVisible != keyboardShown) {
          keyboardShown = isVisible;
          callback.onVisibilityChanged(isVisible);
        }
      }

      // Each layout pass schedules its own check 80 ms later, so the window frame can settle
      // first.
      public void onGlobalLayout() {
        new Handler(Looper.getMainLooper())
            .postDelayed(() -> checkVisibility(contentView, callback), 80);
      }
    };

    contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    return listener;
  }

  /**
   * 弹出键盘
   */
  public static void showKeyboard(View editText) {
    if (editText != null) {
      ((InputMethodManager) CGApp.INSTANCE.getApplication()
          .getSystemService(Context.INPUT_METHOD_SERVICE))
          .showSoftInput(editText, 0);
    }
  }

  /**
   * 隐藏键盘
   */
  public static void hideKeyboard(View mFocusedView) {
    if (mFocusedView != null) {
      ((InputMethodManager) CGApp.INSTANCE.getApplication()
          .getSystemService(Context.INPUT_METHOD_SERVICE))
          .hideSoftInputFromWindow(mFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

}
