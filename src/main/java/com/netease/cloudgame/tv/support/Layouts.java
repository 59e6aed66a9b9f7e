/*
 * Exposes the loading view's layout id as a static constant in a holder class that cannot be
 * instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layout of the loading view.
 */
public final class Layouts {
    public static final int view_loading = R.layout.view_loading;

    private Layouts() {
    }
}
