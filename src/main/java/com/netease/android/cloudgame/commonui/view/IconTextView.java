/*
 * A TextView that resizes its compound drawables to a width taken from the iconSize attribute,
 * keeping each drawable's aspect ratio. Each compound-drawable setter shown here is overridden to
 * call the base setter and then re-apply the size, so icons set in code are scaled the same way as
 * those from XML.
 */
package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import com.netease.cloudgame.tv.support.Styleables;

public final class IconTextView extends AppCompatTextView {

    /**
     * Pixels. -1 when the attribute is absent, and then applyIconSize leaves bounds unchanged.
     */
    private int iconSize;

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                Styleables.IconTextView);
        iconSize = typedArray.getDimensionPixelSize(Styleables.IconTextView_iconSize, -1);
        typedArray.recycle();

        // Sizes any drawables already present once iconSize is known.
        applyIconSize();
    }

    /**
     * Width becomes iconSize and height keeps the current ratio. For example, bounds 48×24 give
     * rate 0.5, so iconSize 32 yields 32×16. It calls super.setCompoundDrawables, not the
     * override, so it does not re-enter itself.
     */
    private void applyIconSize() {
        // Returned in left, top, right, bottom order, matching the four arguments passed back
        // below.
        Drawable[] drawables = getCompoundDrawables();
        if (iconSize > 0) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    Rect r = drawable.getBounds();
                    float rate = 1f * r.height() / r.width();
                    r.right = r.left + Math.round(iconSize);
                    r.bottom = r.top + Math.round(iconSize * rate);
                    drawable.setBounds(r);
                }
            }
        }
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        applyIconSize();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        applyIconSize();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        applyIconSize();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        applyIconSize();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        applyIconSize();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        applyIconSize();
    }
}
