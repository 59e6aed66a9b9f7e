package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Literal ids, one per dialog button. They must stay distinct.
 */
public final class StopReasons {
    public static final int positiveButton = 2131624127;
    public static final int negativeButton = 2131624128;
    public static final int neutralButton = 2131624129;
    public static final int closeButton = 2131624132;
    /** Why a stream stopped: the gateway gave up reconnecting. */
    public static final int NORMAL = R.string.cloud_stop_normal;
    /** Toasts of a payment whose app is not installed. */
    public static final int alipayUnavailable = R.string.pay_alipay_unavailable;
    public static final int wechatUnavailable = R.string.pay_wechat_unavailable;
}
