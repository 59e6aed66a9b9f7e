/*
 * Gives the PC purchase page's list code two layout ids as static constants. The private
 * constructor keeps the holder from being instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layouts of the PC purchase page's coin list (ItemViewBinding) and its offers (PcVipItemAdapter).
 */
public final class LayoutRes {
    public static final int item_view = R.layout.pc_vip_sub_coins;
    public static final int pc_vip_item = R.layout.pc_vip_item;

    private LayoutRes() {
    }
}
