package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * String resources of the pay screens (res/values/vip.xml).
 */
public final class StringIds {
    public static final int load_failed = R.string.order_load_failed;
    public static final int no_orders = R.string.order_none;

    private StringIds() {
    }
}
