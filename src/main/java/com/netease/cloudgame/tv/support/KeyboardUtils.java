/*
 * Reports soft-keyboard show and hide changes to listeners registered per activity, and wraps
 * showing and hiding the keyboard. setEventListener keeps one layout listener per activity in a
 * static map, attached to that activity's decor view. Each global layout pass measures how much of
 * the window lies below the visible frame, and listeners hear only when the shown or hidden state
 * flips. The map holds the activity and its layout listener until releaseEventListener removes the
 * last listener for it. Delayed rechecks go through a handler on the main looper.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class KeyboardUtils {

    /**
     * These are strong references, so an entry lives until releaseEventListener removes the
     * activity's last listener.
     */
    private static HashMap<Activity, KeyboardLayoutListener> listenersByActivity = new HashMap<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface KeyboardListener {

        void onVisibilityChanged(boolean visible, int height);
    }

    private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final Rect visibleFrame = new Rect();
        /**
         * This is the last reported state, and it starts false, so a keyboard that is hidden at
         * the first layout produces no callback.
         */
        private boolean keyboardVisible = false;
        Activity activity;
        View decorView;
        List<KeyboardListener> listeners = new LinkedList<>();
        Runnable postLayoutRunnable;

        public KeyboardLayoutListener(Activity activity) {
            this.activity = activity;
            this.decorView = getDecorView2(activity);
        }

        private void dispatchKeyboardState() {
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            // Before the decor view is laid out its height is 0, so the display height is used
            // instead.
            int screenHeight = decorView.getHeight() != 0 ? decorView.getHeight() : getDisplaySize(activity).y;
            int height = screenHeight - visibleFrame.bottom;
            Logger.d("KeyboardUtils", "screenHeight %d rect %s, onGlobalLayout, height %d, ratio:%f", screenHeight, visibleFrame, height, height*1f/screenHeight);
            Logger.d("KeyboardUtils", "focus view: %s", activity.getCurrentFocus());
            // Example: a screenHeight of 1920 and a visibleFrame.bottom of 1100 give a height of
            // 820. That is above 384, which is 20% of the screen, so the keyboard counts as shown.
            boolean isKeyboardShown = height > screenHeight * 0.20d;
            if (isKeyboardShown != keyboardVisible) {
                keyboardVisible = isKeyboardShown;
                for (KeyboardListener listener : listeners) {
                   listener.onVisibilityChanged(isKeyboardShown, height);
                }
            }
        }

        private void addListener(KeyboardListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void onGlobalLayout() {
            dispatchKeyboardState();
            // The runnable is created once and reused so removeCallbacks can find the pending
            // copy. Each new layout pass cancels it and posts it again, which leaves a single
            // delayed check 80 ms after the last pass.
            if (postLayoutRunnable == null) {
                postLayoutRunnable = () -> dispatchKeyboardState() ;
            } else {
                mainHandler.removeCallbacks(postLayoutRunnable);
            }
            // check again once the layout has settled
            mainHandler.postDelayed(postLayoutRunnable, 80);
        }
    }

    public static void setEventListener(Activity activity, KeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        KeyboardLayoutListener layoutListener = listenersByActivity.get(activity);
        if (layoutListener == null){
            layoutListener = new KeyboardLayoutListener(activity);
            // The observer is attached only when the activity has no entry yet, so repeated calls
            // never stack layout listeners on the same decor view.
            getDecorView2(activity).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            listenersByActivity.put(activity, layoutListener);
        }
        layoutListener.addListener(listener);
        Logger.i("KeyboardUtils", "setEventListener %s", activity);
    }

    /**
     * The layout listener and the map entry are removed once the activity's last listener is
     * released.
     */
    public static void releaseEventListener(Activity activity, KeyboardListener listener) {
        Logger.i("KeyboardUtils", "releaseEventListener %s %s", activity, listener);
        if (listenersByActivity.containsKey(activity)) {
            KeyboardLayoutListener layoutListener = listenersByActivity.get(activity);
            layoutListener.listeners.remove(listener);
            if (layoutListener.listeners.isEmpty()) {
                // The same object that setEventListener attached is detached here. A listener the
                // activity does not hold changes nothing while others remain.
                getDecorView2(activity).getViewTreeObserver().removeOnGlobalLayoutListener(listenersByActivity.get(activity));
                listenersByActivity.remove(activity);
            }
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) NApiHelper.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) NApiHelper.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves in place a keyboard that was shown with SHOW_FORCED.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    static View getDecorView2(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static Point getDisplaySize(Context context) {
        Point point = new Point();
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = ViewFocusHelper.getActivity(context);
        // Metrics come from the activity's window manager when the context resolves to an
        // activity, and otherwise from the system window service.
        WindowManager windowManager = activity != null ? activity.getWindowManager() : (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        point.x = dm.widthPixels;
        point.y = dm.heightPixels;
        return point;
    }
}
