/*
 * Gathers ids of the purchase page under names of their own; the class cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Ids of the PC purchase page and its coin list: the activity's fragment container, the page's
 * sub-page container, the coin list's views and an offer's original price.
 */
public final class ResIds4 {
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int pcVipSubContainer = R.id.pc_vip_sub_container;
    public static final int placeholder = R.id.pc_vip_placeholder;
    /**
     * image_view holds the arrow view's id, and recycler_view holds the item list's id.
     */
    public static final int image_view = R.id.pc_vip_arrow;
    public static final int recycler_view = R.id.pc_vip_item_list;
    public static final int vipItemOriginPrice = R.id.vip_item_origin_price;

    private ResIds4() {
    }
}
