/*
 * Holds the view tag key under which a view's last accepted click time is stored.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * View tag keys: the time of the last accepted click (CommonExtKt.setOnClickFastListener).
 */
public final class TagIds {
    public static final int timestamp = R.id.tag_click_timestamp;
}
