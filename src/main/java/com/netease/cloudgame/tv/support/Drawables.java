/*
 * Gives the TV home's drawable resource ids short names for the loading placeholder, the network
 * states and the lantern button.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Drawables of the placeholder, the title bar's network icon and the lantern button.
 */
public final class Drawables {
    public static final int loading = R.drawable.tv_loading;
    /**
     * One icon per network state: none, weak, good, and wired.
     */
    public static final int networkNone = R.drawable.tv_network_none;
    public static final int networkWeak = R.drawable.tv_network_weak;
    public static final int networkGood = R.drawable.tv_network_good;
    public static final int networkEthernet = R.drawable.tv_network_ethernet;
    /**
     * The lantern has a background and an icon for each of its two states, idle and queuing.
     */
    public static final int lanternBgIdle = R.drawable.tv_lantern_bg_idle;
    public static final int lanternBgQueuing = R.drawable.tv_lantern_bg_queuing;
    public static final int lanternIconIdle = R.drawable.tv_lantern_icon_idle;
    public static final int lanternIconQueuing = R.drawable.tv_lantern_icon_queuing;

    private Drawables() {
    }
}
