/*
 * Gives short constant names to generated string ids, so code can pass them wherever a string
 * resource id is taken; each field equals the id it is assigned.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * String resources of the pay screens (res/values/vip.xml).
 */
public final class StringIds {
    /**
     * load_failed and no_orders point at the order_ entries.
     */
    public static final int load_failed = R.string.order_load_failed;
    public static final int no_orders = R.string.order_none;

    // The PC purchase page (pay/fragment/PcVip*; res/values/pc_vip.xml).
    public static final int coinsFeature1Title = R.string.pc_vip_coins_feature1_title;
    /**
     * Each feature has a title id and a description id; coins has three such pairs here and disk
     * has three below.
     */
    public static final int coinsFeature1Desc = R.string.pc_vip_coins_feature1_desc;
    public static final int coinsFeature2Title = R.string.pc_vip_coins_feature2_title;
    public static final int coinsFeature2Desc = R.string.pc_vip_coins_feature2_desc;
    public static final int coinsFeature3Title = R.string.pc_vip_coins_feature3_title;
    public static final int coinsFeature3Desc = R.string.pc_vip_coins_feature3_desc;
    public static final int diskFeature1Title = R.string.pc_vip_disk_feature1_title;
    public static final int diskFeature1Desc = R.string.pc_vip_disk_feature1_desc;
    public static final int diskFeature2Title = R.string.pc_vip_disk_feature2_title;
    public static final int diskFeature2Desc = R.string.pc_vip_disk_feature2_desc;
    public static final int diskFeature3Title = R.string.pc_vip_disk_feature3_title;
    public static final int diskFeature3Desc = R.string.pc_vip_disk_feature3_desc;
    public static final int coinsBalance = R.string.pc_vip_coins_balance;
    public static final int cloudPcQuota = R.string.pc_vip_cloud_pc_quota;
    public static final int cloudPcExpired = R.string.pc_vip_cloud_pc_expired;
    /**
     * These two take the vip_ payment entries rather than pc_vip_ ones.
     */
    public static final int paySuccess = R.string.vip_payment_success;
    public static final int payFailed = R.string.vip_payment_failed;
    /**
     * emptyTip and pc_vip_empty_tips name different resources, and so do errorTip and load_failed
     * above.
     */
    public static final int emptyTip = R.string.pc_vip_no_offers;
    public static final int errorTip = R.string.pc_vip_load_failed;
    public static final int pc_vip_empty_tips = R.string.pc_vip_empty_tips;
    public static final int pc_vip_empty_tips_from_run = R.string.pc_vip_empty_tips_from_run;

    private StringIds() {
    }
}
