/*
 * Forwards every scroll change of the page to the one listener set through setOnScrollListener,
 * and makes the scroll-range query public.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll position to one listener.
 */
public class ScrollWebView extends WebView {
    public interface WebScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the reports.
     */
    private WebScrollListener scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public void setOnScrollListener(WebScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Public, so the page can tell how far its content reaches.
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs first, then the listener gets the new (l, t) and old
        // (oldl, oldt) positions in pixels.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
