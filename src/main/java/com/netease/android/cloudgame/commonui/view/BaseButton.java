/*
 * A focusable, centred text button for D-pad and hover use. On construction it reads styled
 * attributes for an optional left icon, shadow values and two switches. On focus or hover it can
 * play a sound and switch between a normal and a bold, shadow-offset look. A fixed view can also
 * be set as the target for downward focus moves.
 */
package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.netease.cloudgame.tv.support.Dimens;
import com.netease.cloudgame.tv.support.FocusSoundPlayer;
import com.netease.cloudgame.tv.support.Styleables;
import com.netease.cloudgame.tv.support.ViewUtils;

public class BaseButton extends AppCompatTextView {

    /**
     * One player per button. onFocusChanged and onHoverChanged share it when focus sounds are
     * enabled.
     */
    private final FocusSoundPlayer focusHelper = new FocusSoundPlayer();

    /**
     * The initial true is always replaced in initAttributes by the attribute value, which defaults
     * to false, so focus styling is on unless the XML turns it off.
     */
    private boolean skipFocusStyle = true;
    private boolean focusSoundEnabled = true;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    private Typeface originalTypeface;

    private View focusDownView;

    public BaseButton(Context context, AttributeSet attr) {
        super(context, attr);
        initAttributes(context, attr);
    }

    /**
     * Every dimension falls back to a shared Dimens value when the attribute is absent. The array
     * is recycled only after all reads, including the icon drawable.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        setFocusable(true);
        setGravity(Gravity.CENTER);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.BaseButton);
        float iconHeight = typedArray.getDimension(Styleables.BaseButton_iconHeight,
                ViewUtils.getDimension(Dimens.icon_size, null));
        float iconWidth = typedArray.getDimension(Styleables.BaseButton_iconWidth,
                ViewUtils.getDimension(Dimens.icon_size, null));
        float iconMargin =
                typedArray.getDimension(Styleables.BaseButton_iconPadding, ViewUtils.getDimension(Dimens.icon_padding, null));

        // Captured before any focus change, so applyFocusStyle always derives bold and normal from
        // the XML-set typeface, not from an already bolded one.
        originalTypeface = getTypeface();

        skipFocusStyle = typedArray.getBoolean(Styleables.BaseButton_skipFocusStyle, false);
        focusSoundEnabled = !typedArray.getBoolean(Styleables.BaseButton_noFocusSound, false);
        shadowRadius = typedArray.getDimension(Styleables.BaseButton_shadowRadius,
                ViewUtils.getDimension(Dimens.shadow_radius, null));
        shadowDx = typedArray.getDimension(Styleables.BaseButton_shadowDx, ViewUtils.getDimension(Dimens.shadow_dx, null));
        shadowDy = typedArray.getDimension(Styleables.BaseButton_shadowDy,
                ViewUtils.getDimension(Dimens.shadow_radius, null));

        final Drawable iconDrawable = typedArray.getDrawable(Styleables.BaseButton_icon);
        if (iconDrawable != null) {
            // setCompoundDrawables uses the drawable's current bounds, so the size must be set
            // first or the icon would draw with whatever bounds it already has.
            iconDrawable.setBounds(0, 0, (int) iconWidth, (int) iconHeight);// 设置图标大小
            setCompoundDrawables(iconDrawable, null, null, null);
            setCompoundDrawablePadding((int) iconMargin);
        }

        typedArray.recycle();
    }

    /**
     * The radius stays constant and only the offsets drop to zero when unfocused. The shadow
     * colour 0x33000000 is black with alpha 0x33.
     */
    private void applyFocusStyle(boolean focused) {
        setShadowLayer(shadowRadius,
                focused ? shadowDx : 0f,
                focused ? shadowDy : 0f,
                0x33000000);
        setTypeface(originalTypeface,
                focused ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Downward focus moves go straight to the configured view when one is set. Every other
     * direction, and a null target, uses the normal search.
     */
    @Override
    public View focusSearch(int direction) {
        if (direction == View.FOCUS_DOWN && focusDownView != null) {
            return focusDownView;
        }
        return super.focusSearch(direction);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focusSoundEnabled && focused) {
            focusHelper.play(this);
        }

        if (!skipFocusStyle) {
            applyFocusStyle(focused);
        }
    }

    /**
     * Pointer hover reuses the focus behaviour, so a mouse-hovered button looks and sounds the
     * same as a focused one.
     */
    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        if (focusSoundEnabled && hovered) {
            focusHelper.play(this);
        }
        if (!skipFocusStyle) {
            applyFocusStyle(hovered);
        }
    }

    /**
     * Passing null restores the default downward focus search.
     */
    public void setFocusDownView(View focusDownView) {
        this.focusDownView = focusDownView;
    }
}
