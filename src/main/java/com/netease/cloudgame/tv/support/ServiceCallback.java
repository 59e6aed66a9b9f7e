package com.netease.cloudgame.tv.support;

/**
 * Service interface whose callback reports VIP state changes.
 */
public interface ServiceCallback extends ServiceBase {

    public interface Callback {
        void onStateChanged(boolean vip);
    }

}
