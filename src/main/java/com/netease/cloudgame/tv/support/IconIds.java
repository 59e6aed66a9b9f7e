/*
 * Gives each view of the my-info layout a field under the name its binding looks it up by, while
 * each id keeps the layout's own name. The fields only copy R.id values and hold no state, and the
 * private constructor keeps the class from being instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * View ids of layout view_my_info, under the names ViewMyInfoBinding looks them up by.
 */
public final class IconIds {
    /**
     * The user settings button, then the mobile and PC pay entries, in that order.
     */
    public static final int firstButton = R.id.btn_user_setting;
    public static final int secondButton = R.id.goto_mobile_pay;
    public static final int thirdButton = R.id.goto_pc_pay;
    /**
     * The Icon and Text names do not follow what the views show: firstIcon is the mobile free VIP
     * name and titleText is its time, so check the id before reusing a field.
     */
    public static final int firstIcon = R.id.mobile_free_vip_name;
    public static final int titleText = R.id.mobile_free_vip_time;
    /**
     * Each spareIconN holds the inactive view of the right whose active view is held by the field
     * just above it; for example, secondIcon and spareIcon1 are the mobile blu-ray quality active
     * and inactive views.
     */
    public static final int secondIcon = R.id.mobile_right_bluray_quality_active;
    public static final int spareIcon1 = R.id.mobile_right_bluray_quality_inactive;
    /**
     * firstGroup and secondGroup are the groups of inactive mobile and PC rights.
     */
    public static final int firstGroup = R.id.mobile_right_inactive_group;
    public static final int thirdIcon = R.id.mobile_right_multi_purpose_active;
    public static final int spareIcon2 = R.id.mobile_right_multi_purpose_inactive;
    public static final int fourthIcon = R.id.mobile_right_no_limit_time_active;
    public static final int spareIcon3 = R.id.mobile_right_no_limit_time_inactive;
    public static final int fifthIcon = R.id.mobile_right_quick_queue_active;
    public static final int spareIcon4 = R.id.mobile_right_quick_queue_inactive;
    public static final int subtitleText = R.id.mobile_right_valid_tag;
    public static final int sixthIcon = R.id.mobile_ultimate_vip_name;
    public static final int valueText = R.id.mobile_ultimate_vip_time;
    public static final int seventhIcon = R.id.mobile_vip_name;
    public static final int labelText = R.id.mobile_vip_time;
    public static final int hintText = R.id.pc_coins_info;
    public static final int eighthIcon = R.id.pc_coins_name;
    public static final int ninthIcon = R.id.pc_disk_name;
    public static final int captionText = R.id.pc_disk_time;
    public static final int tenthIcon = R.id.pc_right_bluray_quality_active;
    public static final int spareIcon5 = R.id.pc_right_bluray_quality_inactive;
    /**
     * The PC blu-ray quality and quick queue rights also have a top inactive view, held by
     * eleventhIcon and fourteenthIcon.
     */
    public static final int eleventhIcon = R.id.pc_right_bluray_quality_top_inactive;
    public static final int secondGroup = R.id.pc_right_inactive_group;
    public static final int twelfthIcon = R.id.pc_right_multi_purpose_active;
    public static final int spareIcon6 = R.id.pc_right_multi_purpose_inactive;
    public static final int thirteenthIcon = R.id.pc_right_quick_queue_active;
    public static final int spareIcon7 = R.id.pc_right_quick_queue_inactive;
    public static final int fourteenthIcon = R.id.pc_right_quick_queue_top_inactive;
    public static final int detailText = R.id.pc_right_valid_tag;
    public static final int fifteenthIcon = R.id.pc_vip_name;
    public static final int footerText = R.id.pc_vip_time;
    public static final int extraText = R.id.view_mobile_info_free_time;
    public static final int noteText = R.id.view_mobile_info_free_time_info;
    public static final int moreText = R.id.view_mobile_info_free_time_tips;
    /**
     * spareLayout1 to spareLayout4 are, in order, the mobile info, user, VIP and PC info layouts.
     */
    public static final int spareLayout1 = R.id.view_mobile_info_layout;
    public static final int imageView = R.id.view_my_info_avatar;
    public static final int bodyText = R.id.view_my_info_phone;
    public static final int spareLayout2 = R.id.view_my_info_user;
    public static final int spareLayout3 = R.id.view_my_info_vip;
    public static final int summaryText = R.id.view_pc_info_free_time;
    public static final int statusText = R.id.view_pc_info_free_time_info;
    public static final int infoText = R.id.view_pc_info_free_time_tips;
    public static final int spareLayout4 = R.id.view_pc_info_layout;

    private IconIds() {
    }
}
