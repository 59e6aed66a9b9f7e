package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

public final class LayoutIds {
    /**
     * Generated resource id; must match the id in the current build's R class.
     */
    public static final int layoutId = 2131296616;

    public static final int viewMyInfo = R.layout.view_my_info;
}
