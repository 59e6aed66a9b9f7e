/*
 * Gives PcVipIntroView's attribute array and the indices of its topInfo, bottomInfo and leftOrder
 * attributes as static fields.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Attributes of PcVipIntroView (res/values/pay_attrs.xml).
 */
public final class PcVipIntroStyleable {
    /**
     * The three indices point into this array, so they are valid only with the TypedArray obtained
     * from it.
     */
    public static final int[] attrs = R.styleable.PcVipIntroView;
    public static final int topInfo = R.styleable.PcVipIntroView_topInfo;
    public static final int bottomInfo = R.styleable.PcVipIntroView_bottomInfo;
    public static final int leftOrder = R.styleable.PcVipIntroView_leftOrder;

    private PcVipIntroStyleable() {
    }
}
