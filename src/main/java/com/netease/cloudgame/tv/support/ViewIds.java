package com.netease.cloudgame.tv.support;

import android.view.View;

public final class ViewIds {
    public static final int NO_ID = View.NO_ID;
}
