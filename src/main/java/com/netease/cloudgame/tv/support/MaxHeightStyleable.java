/*
 * Gives MaxHeightScrollView's attribute array and the index of its maxHeight attribute as static
 * fields.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Styleable attributes of MaxHeightScrollView (res/values/rest_attrs.xml).
 */
public final class MaxHeightStyleable {
    /**
     * The index in maxHeightAttr points into this array, so both must be passed together to
     * obtainStyledAttributes and its getters.
     */
    public static final int[] attrs = R.styleable.MaxHeightScrollView;
    public static final int maxHeightAttr = R.styleable.MaxHeightScrollView_maxHeight;

    private MaxHeightStyleable() {
    }
}
