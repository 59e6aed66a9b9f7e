/*
 * Constant names for the title bar's string ids: the VIP states, the PC VIP time and coins texts,
 * and three lantern states from idle to queue ready.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Texts of the title bar's VIP buttons and of the lantern button.
 */
public final class Strings {
    /**
     * Each field equals its R.string id and can go wherever a string resource id is taken.
     */
    public static final int vipNone = R.string.title_vip_none;
    public static final int vipExpire = R.string.title_vip_expire;
    public static final int pcVipNone = R.string.title_pc_vip_none;
    public static final int pcVipTimeLeft = R.string.title_pc_vip_time_left;
    public static final int pcVipCoins = R.string.title_pc_vip_coins;
    public static final int lanternIdle = R.string.lantern_idle;
    public static final int lanternQueuing = R.string.lantern_queuing;
    public static final int lanternQueueReady = R.string.lantern_queue_ready;

    private Strings() {
    }
}
