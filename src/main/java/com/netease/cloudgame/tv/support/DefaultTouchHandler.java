/*
 * Input sender that consumes no touch or key events, since both handlers return false. Its only
 * work is creating an ImageView cursor placed at a point inside a FrameLayout.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DefaultTouchHandler implements InputChannel.Sender {
    public static int iconSize = -1;

    /**
     * Converts 18dp to pixels on first use and caches the result; a cached value of zero or less
     * is computed again.
     */
    public static int getIconSize() {
        if (iconSize <= 0) {
            iconSize = CommonExtKt.dpToPx(18);
        }
        return iconSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public View createCursorView(PointF pointF, FrameLayout layout) {
        ImageView imageView = new ImageView(layout.getContext());
        int dpi = CommonExtKt.dpToPx(24);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpi, dpi);
        // The margins put the view's top-left corner at the point, truncated to whole pixels, so
        // the 24dp view is not centred on it.
        layoutParams.leftMargin = (int) pointF.x;
        layoutParams.topMargin = (int) pointF.y;
        layout.addView(imageView, layoutParams);
        return imageView;
    }
}
