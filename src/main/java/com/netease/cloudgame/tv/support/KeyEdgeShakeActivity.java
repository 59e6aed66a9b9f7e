/*
 * Plays a slide animation on the focused view when a D-pad key release leaves focus where it was.
 * It lets the superclass dispatch the key first, then compares the focused view and its local
 * visible rect with those saved at the previous key-up. Both values are refreshed at the end of
 * each key-up that passes the early returns, and resetFocusState clears them so the next release
 * cannot count as a repeat.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.SlideAnimator;

/**
 * 检测到按键抬起时，如果此时 View 未发生变化时，对此 View 添加动画，
 * 来标识已达到了页面边界。
 */
public abstract class KeyEdgeShakeActivity extends FragmentHost {
    /**
     * Compared with equals, so a scroll that shifts the same focused view counts as movement and
     * suppresses the shake.
     */
    private Rect lastFocusRect = new Rect();
    private View lastFocusedView;
    /**
     * Wall-clock time of the last recorded key-up; for example, releases at 1000 ms and then 1300
     * ms differ by 300 < 400, so the second one gets no shake.
     */
    private long lastKeyTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dispatch runs first so that any focus change caused by this key has already happened
        // when focus is read below; the result is returned unchanged on every path.
        boolean consumed = super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            View currentFocusedView = getCurrentFocus();
            Rect currentFocusRect = new Rect();
            if (currentFocusedView != null) {
                currentFocusedView.getLocalVisibleRect(currentFocusRect);
            }
            if (currentFocusedView != null && currentFocusedView == lastFocusedView
                    && currentFocusRect.equals(lastFocusRect)) {

                // 快速重复按键按压，屏蔽不做处理
                if (System.currentTimeMillis() - lastKeyTime < 400) {
                    // These early returns skip the state update at the end, so lastKeyTime keeps
                    // its earlier value and a release more than 400 ms after that still animates.
                    return consumed;
                }

                // 特殊 View 不处理
                if (currentFocusedView instanceof EditText
                        || currentFocusedView instanceof CheckBox
                        || currentFocusedView instanceof ViewPager
                        || currentFocusedView.getClass() == AppCompatTextView.class) {
                    return consumed;
                }

                // A view opts out by carrying Boolean.TRUE under tag_disable_edge_shake; any other
                // tag value, including null, leaves the shake on.
                if (Boolean.TRUE.equals(currentFocusedView.getTag(R.id.tag_disable_edge_shake))) {
                    return consumed;
                }
                int keyCode = event.getKeyCode();
                // Keys other than the four D-pad directions match no case and play no animation,
                // but they still update the saved state below.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        SlideAnimator.slide(currentFocusedView, SlideAnimator.Direction.UP);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        SlideAnimator.slide(currentFocusedView, SlideAnimator.Direction.DOWN);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        SlideAnimator.slide(currentFocusedView, SlideAnimator.Direction.LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        SlideAnimator.slide(currentFocusedView, SlideAnimator.Direction.RIGHT);
                        break;
                }
            }
            // Saved even when nothing has focus; in that case lastFocusRect keeps its previous
            // contents because it is not refreshed.
            lastFocusedView = currentFocusedView;
            if (currentFocusedView != null) {
                currentFocusedView.getLocalVisibleRect(lastFocusRect);
            }
            lastKeyTime = System.currentTimeMillis();
        }
        return consumed;
    }

    /**
     * Forgets the saved view and rect so the next key-up cannot match; lastKeyTime is left
     * unchanged.
     */
    public void resetFocusState() {
        lastFocusedView = null;
        lastFocusRect = new Rect();
    }
}
