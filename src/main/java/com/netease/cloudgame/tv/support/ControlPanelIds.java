/*
 * Maps the purchase page's generated view ids to fixed field names, so view lookups share one
 * list. Each field holds the R.id value the layout's view carries, and a lookup with it finds that
 * view. The field name does not decide the view: backIcon finds the view whose id is vip_avatar,
 * and confirmButton finds vip_protocol. When changing a lookup, check the R.id on the right, not
 * the name.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Ids of the PC purchase page's views (res/layout/fragment_pc_vip.xml), as VipPageBinding looks
 * them up.
 */
public final class ControlPanelIds {
    /**
     * Ids with the pc_vip_ prefix: the page frame with its spacing, bottom tips, content and
     * sub-container, the two tabs and their row, and the title.
     */
    public static final int space = R.id.pc_vip_space;
    public static final int gamePadTipsView = R.id.pc_vip_bottom_view;
    public static final int fragmentContainer = R.id.pc_vip_content;
    public static final int fragmentContainerView = R.id.pc_vip_sub_container;
    public static final int primaryButton = R.id.pc_vip_tab_coins;
    public static final int secondaryButton = R.id.pc_vip_tab_disk;
    public static final int extraLayout = R.id.pc_vip_tabs;
    public static final int titleView = R.id.pc_vip_title_view;
    /**
     * Ids with the vip_ prefix: the avatar and coin totals, the three feature entries and their
     * images, the QR code group and price, the policy and history links, and the extra texts and
     * username.
     */
    public static final int backIconText = R.id.vip_acquire_coins_total;
    public static final int backIcon = R.id.vip_avatar;
    public static final int firstVipIntroView = R.id.vip_feature1;
    public static final int extraLayout2 = R.id.vip_features;
    public static final int secondVipIntroView = R.id.vip_feature2;
    public static final int thirdVipIntroView = R.id.vip_feature3;
    public static final int extraText1 = R.id.vip_scan_tips;
    public static final int closeIconText = R.id.vip_coins;
    public static final int closeIcon = R.id.vip_icon;
    public static final int extraImage1 = R.id.vip_image1;
    public static final int extraImage2 = R.id.vip_image2;
    public static final int extraImage3 = R.id.vip_image3;
    public static final int footerLayout = R.id.vip_user_layout;
    public static final int confirmButton = R.id.vip_protocol;
    public static final int qrCodeImage = R.id.vip_qrcode;
    public static final int logoImage = R.id.vip_qrcode_frame;
    public static final int contentGroup = R.id.vip_qrcode_group;
    public static final int priceText = R.id.vip_qrcode_price;
    public static final int payButton = R.id.vip_refund_policy;
    public static final int cancelButton = R.id.vip_shopping_history;
    public static final int actionLayout = R.id.vip_links;
    public static final int extraText2 = R.id.vip_text2;
    public static final int extraText3 = R.id.vip_text3;
    public static final int extraText4 = R.id.vip_text4;
    public static final int tipText = R.id.vip_username;

    private ControlPanelIds() {
    }
}
