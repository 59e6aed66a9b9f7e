package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * View ids of the view bindings.
 */
public final class ResourceIds3 {
    public static final int queueFreeView = R.id.queue_free_view;
    public static final int queueNormalView = R.id.queue_normal_view;
    public static final int queueVipView = R.id.queue_vip_view;

    private ResourceIds3() {
    }
}
