/*
 * Holds the two callback interfaces that the recommendation rows use to tell their list about
 * focus changes and clicks; the class itself cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;

/**
 * What the recommendation rows report to their list.
 */
public final class RecommendCallbacks {

    private RecommendCallbacks() {
    }

    /**
     * An item gained or lost focus; first is true for an item of the first row gaining it.
     */
    public interface FocusChangeCallback {
        void onFocusChanged(boolean first, View view);
    }

    /**
     * An item was clicked.
     */
    public interface ItemClickCallback {
        void onItemClick();
    }
}
