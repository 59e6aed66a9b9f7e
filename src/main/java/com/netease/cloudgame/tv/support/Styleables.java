/*
 * Re-exports generated styleable arrays and attribute indices under this class. Each array goes to
 * obtainStyledAttributes, and the matching indices read values from the TypedArray it returns.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Styleable attribute arrays and indices of the custom views (res/values/account_attrs.xml).
 */
public final class Styleables {
    /**
     * The indices below are positions within this array, not attribute ids.
     */
    public static final int[] BaseButton = R.styleable.BaseButton;
    public static final int BaseButton_icon = R.styleable.BaseButton_icon;
    public static final int BaseButton_iconWidth = R.styleable.BaseButton_iconWidth;
    public static final int BaseButton_iconHeight = R.styleable.BaseButton_iconHeight;
    public static final int BaseButton_iconPadding = R.styleable.BaseButton_iconPadding;
    public static final int BaseButton_skipFocusStyle = R.styleable.BaseButton_skipFocusStyle;
    public static final int BaseButton_noFocusSound = R.styleable.BaseButton_noFocusSound;
    public static final int BaseButton_shadowRadius = R.styleable.BaseButton_shadowRadius;
    public static final int BaseButton_shadowDx = R.styleable.BaseButton_shadowDx;
    public static final int BaseButton_shadowDy = R.styleable.BaseButton_shadowDy;

    /**
     * A single index, for the icon size.
     */
    public static final int[] IconTextView = R.styleable.IconTextView;
    public static final int IconTextView_iconSize = R.styleable.IconTextView_iconSize;

    /**
     * TitleView's array and indices sit under lowercase titleView names.
     */
    public static final int[] titleView = R.styleable.TitleView;
    public static final int titleViewAlwaysDisable = R.styleable.TitleView_alwaysDisable;
    public static final int titleViewDisableUserButton = R.styleable.TitleView_disableUserButton;
    public static final int titleViewDisableVipFocus = R.styleable.TitleView_disableVipFocus;

    public static final int[] HoverRecyclerView = R.styleable.HoverRecyclerView;
    /**
     * The index of the platform android:orientation attribute within HoverRecyclerView's array.
     */
    public static final int HoverRecyclerView_orientation = R.styleable.HoverRecyclerView_android_orientation;

    private Styleables() {
    }
}
