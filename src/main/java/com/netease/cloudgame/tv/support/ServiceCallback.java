/*
 * A Glide LifecycleListener extension that nests a callback reporting a boolean vip state change.
 */
package com.netease.cloudgame.tv.support;

import com.bumptech.glide.manager.LifecycleListener;

public interface ServiceCallback extends LifecycleListener {

    public interface Callback {
        void onStateChanged(boolean vip);
    }

}
