/*
 * Binds the disk price detail dialog's views to typed fields. inflate builds the layout without a
 * parent and passes the root to the constructor. The constructor looks up each view with
 * FragmentPcVipSubDiskBinding's find helper, and every field is final and set there once. The
 * layout's root must be a ViewGroup, because inflate casts it. All lookups happen while the
 * binding is built, before the dialog shows anything.
 */
package com.netease.cloudgame.tv.support;

import static com.netease.cloudgame.tv.support.FragmentPcVipSubDiskBinding.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.tv.R;

/**
 * Binding of res/layout/dialog_pc_vip_disk_pay_detail.xml, the cloud PC disk price detail
 * (VipDiskPayDialog).
 */
public final class DialogPcVipDiskPayDetailBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final ScrollView dialogPcVipDiskDetailScroll;
    @NonNull
    public final View dialogPcVipDiskDetailContent;
    @NonNull
    public final TextView vipPayDiscountDetail;
    @NonNull
    public final TextView vipPayConfigPrice;
    @NonNull
    public final TextView vipPayConfigPriceDetail;
    @NonNull
    public final TextView vipPayDiffPrice;
    @NonNull
    public final TextView vipPayDiffPriceDetail;
    @NonNull
    public final TextView vipCoupon;
    @NonNull
    public final TextView vipCouponDetail;
    @NonNull
    public final TextView vipPayFinalPriceDetail;
    @NonNull
    public final TextView vipPayInfo;
    @NonNull
    public final View bottomTag;
    @NonNull
    public final ImageView gamepadTipsCancel;

    /**
     * Looks up all thirteen views at once, so later code reads the fields and never searches the
     * tree again.
     */
    private DialogPcVipDiskPayDetailBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        dialogPcVipDiskDetailScroll = find(rootView, R.id.dialog_pc_vip_disk_detail_scroll);
        dialogPcVipDiskDetailContent = find(rootView, R.id.dialog_pc_vip_disk_detail_content);
        vipPayDiscountDetail = find(rootView, R.id.vip_pay_discount_detail);
        vipPayConfigPrice = find(rootView, R.id.vip_pay_config_price);
        vipPayConfigPriceDetail = find(rootView, R.id.vip_pay_config_price_detail);
        vipPayDiffPrice = find(rootView, R.id.vip_pay_diff_price);
        vipPayDiffPriceDetail = find(rootView, R.id.vip_pay_diff_price_detail);
        vipCoupon = find(rootView, R.id.vip_coupon);
        vipCouponDetail = find(rootView, R.id.vip_coupon_detail);
        vipPayFinalPriceDetail = find(rootView, R.id.vip_pay_final_price_detail);
        vipPayInfo = find(rootView, R.id.vip_pay_info);
        bottomTag = find(rootView, R.id.bottom_tag);
        gamepadTipsCancel = find(rootView, R.id.gamepad_tips_cancel);
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPcVipDiskPayDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, the layout_ attributes of the layout's root are not applied, so
        // the dialog that hosts this view decides its size.
        return new DialogPcVipDiskPayDetailBinding((ViewGroup) inflater.inflate(R.layout.dialog_pc_vip_disk_pay_detail, null, false));
    }
}
