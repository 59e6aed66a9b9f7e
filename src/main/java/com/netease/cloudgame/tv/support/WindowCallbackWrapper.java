/*
 * Wraps another Window.Callback and passes every callback straight to it, returning the delegate's
 * result unchanged. Because each method only forwards, a subclass can override just the callbacks
 * it needs and call super to keep the delegate's handling. The wrapper keeps no state beyond the
 * delegate.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

class WindowCallbackWrapper implements Window.Callback {

  /**
   * The delegate must be non-null: no method checks it, so a null delegate throws
   * NullPointerException on the first callback.
   */
  private final Window.Callback delegate;

  WindowCallbackWrapper(Window.Callback delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent event) {
    return delegate.dispatchGenericMotionEvent(event);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Returning true from a dispatch method marks the event as consumed. The wrapper neither adds
    // to nor hides that result.
    return delegate.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent event) {
    return delegate.dispatchKeyShortcutEvent(event);
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    return delegate.dispatchPopulateAccessibilityEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    return delegate.dispatchTouchEvent(event);
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    return delegate.dispatchTrackballEvent(event);
  }

  @Override
  public void onActionModeFinished(ActionMode mode) {
    delegate.onActionModeFinished(mode);
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {
    delegate.onActionModeStarted(mode);
  }

  @Override
  public void onAttachedToWindow() {
    delegate.onAttachedToWindow();
  }

  @Override
  public void onContentChanged() {
    delegate.onContentChanged();
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    return delegate.onCreatePanelMenu(featureId, menu);
  }

  @Override
  public View onCreatePanelView(int featureId) {
    return delegate.onCreatePanelView(featureId);
  }

  @Override
  public void onDetachedFromWindow() {
    delegate.onDetachedFromWindow();
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    return delegate.onMenuItemSelected(featureId, item);
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    return delegate.onMenuOpened(featureId, menu);
  }

  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    delegate.onPanelClosed(featureId, menu);
  }

  @Override
  public boolean onPreparePanel(int featureId, View v, Menu menu) {
    return delegate.onPreparePanel(featureId, v, menu);
  }

  @Override
  public boolean onSearchRequested() {
    return delegate.onSearchRequested();
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    delegate.onWindowAttributesChanged(attrs);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    delegate.onWindowFocusChanged(hasFocus);
  }

  /**
   * This overload and the typed overload below are forwarded separately. Neither calls the other,
   * so each one reaches the delegate's matching method.
   */
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
    return delegate.onWindowStartingActionMode(callback);
  }

  /**
   * SearchEvent and the typed action-mode overload exist only from API 23, so lint's new-API check
   * is suppressed on these two methods.
   */
  @SuppressLint({"NewApi"})
  @Override
  public boolean onSearchRequested(SearchEvent searchEvent) {
    return delegate.onSearchRequested(searchEvent);
  }

  @SuppressLint({"NewApi"})
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
    return delegate.onWindowStartingActionMode(callback, type);
  }
}
