/*
 * Maps each Context to one View so that a VideoSession overlay can be found from a context or from
 * any view sharing that context. Every method is synchronized on the instance. The enabled flag is
 * stored apart from the map and only set and read.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewContextRegistry {

    HashMap<Context, View> viewMap = new HashMap<>();
    private volatile boolean enabled = false;

    /**
     * Views with a null context are ignored. The view's existing entries are removed first, and
     * then the view is stored under its context, replacing any other view already there.
     */
    public synchronized void register(@NonNull View view) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // A view is kept under one context only
        if (!viewMap.isEmpty()){
            unregister(view);
        }
        viewMap.put(context, view);
    }
    /**
     * Returns the view stored for this context only when it is a VideoSession; otherwise it
     * returns null.
     */
    public synchronized @Nullable VideoSession findOverlay(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        View view = viewMap.get(context);
        if (view instanceof VideoSession) {
            return (VideoSession) view;
        }
        return null;
    }

    public synchronized @Nullable
    VideoSession findOverlayByView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        if (context == null) {
            return null;
        }
        return findOverlay(context);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Matching keys are gathered first and removed afterwards, because removing entries while
     * iterating entrySet would throw ConcurrentModificationException.
     */
    public synchronized void unregister(@NonNull View view) {
        ArrayList<Context> marks = new ArrayList<>(2);
        for (Map.Entry<Context, View> entry : viewMap.entrySet()) {
            Context context = entry.getKey();
            View v = entry.getValue();
            if (view.equals(v)) {
                marks.add(context);
            }
        }
        for (Context mark : marks) {
            viewMap.remove(mark);
        }
    }

    public synchronized void setEnabled(View current, boolean enabled) {
        this.enabled = enabled;
    }
}
