/*
 * Binds the views of the vipPage layout to typed fields. inflate creates the layout, and bind
 * looks up each required child by id, failing if any one is absent. The lookups run in a fixed
 * order inside a do/while(false) block, and every break lands on a single NullPointerException
 * that names the first missing id. The private constructor keeps twenty of the views found: the
 * root plus nineteen public fields. The other fourteen are only checked for presence. Field names
 * differ from the id constants their views come from, so the constructor's assignments show which
 * view each field holds.
 */
package com.netease.cloudgame.tv.support;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.GamePadTipsView;
import com.netease.android.cloudgame.commonui.view.IconTextView;
import com.netease.android.cloudgame.commonui.view.TitleView;
import com.netease.android.cloudgame.pay.view.PcVipIntroView;

public final class VipPageBinding implements ViewBinding {
    /**
     * bind casts whatever view it receives to ConstraintLayout, so a root of another type fails
     * with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Holds the view found at ControlPanelIds.backIconText.
     */
    @NonNull
    public final IconTextView vipAcquireCoinsTotal;
    /**
     * Holds the view found at ControlPanelIds.backIcon.
     */
    @NonNull
    public final ImageView vipAvatar;

    /**
     * Holds the view found at ControlPanelIds.gamePadTipsView.
     */
    @NonNull
    public final GamePadTipsView bottomView;
    /**
     * Holds the view found at ControlPanelIds.primaryButton.
     */
    @NonNull
    public final BaseButton pcVipTabCoins;
    /**
     * Holds the view found at ControlPanelIds.secondaryButton.
     */
    @NonNull
    public final BaseButton pcVipTabDisk;
    @NonNull
    public final TitleView titleView;
    /**
     * Holds the view found at ControlPanelIds.firstVipIntroView.
     */
    @NonNull
    public final PcVipIntroView vipFeature1;
    /**
     * Holds the view found at ControlPanelIds.secondVipIntroView.
     */
    @NonNull
    public final PcVipIntroView vipFeature2;
    /**
     * Holds the view found at ControlPanelIds.thirdVipIntroView.
     */
    @NonNull
    public final PcVipIntroView vipFeature3;
    /**
     * Holds the view found at ControlPanelIds.closeIconText.
     */
    @NonNull
    public final IconTextView vipCoins;
    /**
     * Holds the view found at ControlPanelIds.closeIcon.
     */
    @NonNull
    public final ImageView vipIcon;
    /**
     * Holds the view found at ControlPanelIds.confirmButton.
     */
    @NonNull
    public final BaseButton vipProtocol;
    /**
     * Holds the view found at ControlPanelIds.qrCodeImage.
     */
    @NonNull
    public final ImageView vipQrcode;
    /**
     * Holds the view found at ControlPanelIds.logoImage.
     */
    @NonNull
    public final ImageView vipQrcodeFrame;
    /**
     * Holds the constraint Group found at ControlPanelIds.contentGroup.
     */
    @NonNull
    public final Group vipQrcodeGroup;
    /**
     * Holds the view found at ControlPanelIds.priceText.
     */
    @NonNull
    public final TextView vipQrcodePrice;
    /**
     * Holds the view found at ControlPanelIds.payButton.
     */
    @NonNull
    public final BaseButton vipRefundPolicy;
    /**
     * Holds the view found at ControlPanelIds.cancelButton.
     */
    @NonNull
    public final BaseButton vipShoppingHistory;
    /**
     * Holds the view found at ControlPanelIds.tipText.
     */
    @NonNull
    public final TextView vipUsername;

    /**
     * Takes every view bind found, in lookup order, but assigns only twenty. space0, both fragment
     * containers, the two extra layouts, the four extra texts, the three extra images,
     * footerLayout and actionLayout are dropped after the presence check.
     */
    private VipPageBinding(ConstraintLayout rootview,
                           View space0,
                           GamePadTipsView gamePadTipsView,
                           ConstraintLayout fragmentContainer,
                           FragmentContainerView fragmentContainerView,
                           BaseButton primaryButton,
                           BaseButton secondaryButton,
                           LinearLayout extraLayout1,
                           TitleView titleView,
                           IconTextView backIconText,
                           ImageView backIcon,
            PcVipIntroView firstVipIntroView, LinearLayout extraLayout2, PcVipIntroView secondVipIntroView, PcVipIntroView thirdVipIntroView, TextView extraText1, IconTextView closeIconText, ImageView closeIcon, ImageView extraImage1, ImageView extraImage2, ImageView extraImage3, ConstraintLayout footerLayout, BaseButton confirmButton, ImageView qrCodeImage, ImageView logoImage, androidx.constraintlayout.widget.Group contentGroup, TextView priceText, BaseButton payButton, BaseButton cancelButton, LinearLayout actionLayout, TextView extraText2, TextView extraText3, TextView extraText4, TextView tipText) {
        this.rootView = rootview;
        this.bottomView = gamePadTipsView;
        this.pcVipTabCoins = primaryButton;
        this.pcVipTabDisk = secondaryButton;
        this.titleView = titleView;
        this.vipAcquireCoinsTotal = backIconText;
        this.vipAvatar = backIcon;
        this.vipFeature1 = firstVipIntroView;
        this.vipFeature2 = secondVipIntroView;
        this.vipFeature3 = thirdVipIntroView;
        this.vipCoins = closeIconText;
        this.vipIcon = closeIcon;
        this.vipProtocol = confirmButton;
        this.vipQrcode = qrCodeImage;
        this.vipQrcodeFrame = logoImage;
        this.vipQrcodeGroup = contentGroup;
        this.vipQrcodePrice = priceText;
        this.vipRefundPolicy = payButton;
        this.vipShoppingHistory = cancelButton;
        this.vipUsername = tipText;
    }

    /**
     * Only entry point that builds an instance; it returns a binding only when all thirty-three
     * children are present.
     */
    @NonNull
    public static VipPageBinding bind(@NonNull View rootview) {
        // Holds the id of the lookup in progress, so after a break it names the first view not
        // found.
        int id;
        // The loop body runs once; each break skips the remaining lookups and jumps to the throw
        // below.
        do {
            // When several views are missing, only the first in this sequence is reported.
            id = ControlPanelIds.space;
            View space0 = ViewBindings.findChildViewById(rootview, id);
            if (space0 == null) {
                break;
            }
            id = ControlPanelIds.gamePadTipsView;
            // Each cast assumes the layout declares this type at the id; a mismatch throws
            // ClassCastException here instead of the missing-view error.
            GamePadTipsView gamePadTipsView = (GamePadTipsView) ViewBindings.findChildViewById(rootview, id);
            if (gamePadTipsView == null) {
                break;
            }
            // Both fragment container views must exist, although neither ends up in a field.
            id = ControlPanelIds.fragmentContainer;
            ConstraintLayout fragmentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootview, id);
            if (fragmentContainer == null) {
                break;
            }
            id = ControlPanelIds.fragmentContainerView;
            FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootview, id);
            if (fragmentContainerView == null) {
                break;
            }
            id = ControlPanelIds.primaryButton;
            BaseButton primaryButton = (BaseButton) ViewBindings.findChildViewById(rootview, id);
            if (primaryButton == null) {
                break;
            }
            id = ControlPanelIds.secondaryButton;
            BaseButton secondaryButton = (BaseButton) ViewBindings.findChildViewById(rootview, id);
            if (secondaryButton == null) {
                break;
            }
            // Required but not kept; it reaches the constructor as extraLayout1.
            id = ControlPanelIds.extraLayout;
            LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(rootview, id);
            if (extraLayout == null) {
                break;
            }
            id = ControlPanelIds.titleView;
            TitleView titleView = (TitleView) ViewBindings.findChildViewById(rootview, id);
            if (titleView == null) {
                break;
            }
            id = ControlPanelIds.backIconText;
            IconTextView backIconText = (IconTextView) ViewBindings.findChildViewById(rootview, id);
            if (backIconText == null) {
                break;
            }
            id = ControlPanelIds.backIcon;
            ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootview, id);
            if (backIcon == null) {
                break;
            }
            id = ControlPanelIds.firstVipIntroView;
            PcVipIntroView firstVipIntroView = (PcVipIntroView) ViewBindings.findChildViewById(rootview, id);
            if (firstVipIntroView == null) {
                break;
            }
            // A second layout that is checked for presence only.
            id = ControlPanelIds.extraLayout2;
            LinearLayout extraLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootview, id);
            if (extraLayout2 == null) {
                break;
            }
            id = ControlPanelIds.secondVipIntroView;
            PcVipIntroView secondVipIntroView = (PcVipIntroView) ViewBindings.findChildViewById(rootview, id);
            if (secondVipIntroView == null) {
                break;
            }
            id = ControlPanelIds.thirdVipIntroView;
            PcVipIntroView thirdVipIntroView = (PcVipIntroView) ViewBindings.findChildViewById(rootview, id);
            if (thirdVipIntroView == null) {
                break;
            }
            id = ControlPanelIds.extraText1;
            TextView extraText1 = (TextView) ViewBindings.findChildViewById(rootview, id);
            if (extraText1 == null) {
                break;
            }
            id = ControlPanelIds.closeIconText;
            IconTextView closeIconText = (IconTextView) ViewBindings.findChildViewById(rootview, id);
            if (closeIconText == null) {
                break;
            }
            id = ControlPanelIds.closeIcon;
            ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootview, id);
            if (closeIcon == null) {
                break;
            }
            // The three extra images are presence checks only.
            id = ControlPanelIds.extraImage1;
            ImageView extraImage1 = (ImageView) ViewBindings.findChildViewById(rootview, id);
            if (extraImage1 == null) {
                break;
            }
            id = ControlPanelIds.extraImage2;
            ImageView extraImage2 = (ImageView) ViewBindings.findChildViewById(rootview, id);
            if (extraImage2 == null) {
                break;
            }
            id = ControlPanelIds.extraImage3;
            ImageView extraImage3 = (ImageView) ViewBindings.findChildViewById(rootview, id);
            if (extraImage3 == null) {
                break;
            }
            id = ControlPanelIds.footerLayout;
            ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootview, id);
            if (footerLayout == null) {
                break;
            }
            id = ControlPanelIds.confirmButton;
            BaseButton confirmButton = (BaseButton) ViewBindings.findChildViewById(rootview, id);
            if (confirmButton == null) {
                break;
            }
            id = ControlPanelIds.qrCodeImage;
            ImageView qrCodeImage = (ImageView) ViewBindings.findChildViewById(rootview, id);
            if (qrCodeImage == null) {
                break;
            }
            id = ControlPanelIds.logoImage;
            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootview, id);
            if (logoImage == null) {
                break;
            }
            // A ConstraintLayout Group, kept as vipQrcodeGroup.
            id = ControlPanelIds.contentGroup;
            Group contentGroup = (Group) ViewBindings.findChildViewById(rootview, id);
            if (contentGroup == null) {
                break;
            }
            id = ControlPanelIds.priceText;
            TextView priceText = (TextView) ViewBindings.findChildViewById(rootview, id);
            if (priceText == null) {
                break;
            }
            id = ControlPanelIds.payButton;
            BaseButton payButton = (BaseButton) ViewBindings.findChildViewById(rootview, id);
            if (payButton == null) {
                break;
            }
            id = ControlPanelIds.cancelButton;
            BaseButton cancelButton = (BaseButton) ViewBindings.findChildViewById(rootview, id);
            if (cancelButton == null) {
                break;
            }
            id = ControlPanelIds.actionLayout;
            LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootview, id);
            if (actionLayout == null) {
                break;
            }
            id = ControlPanelIds.extraText2;
            TextView extraText2 = (TextView) ViewBindings.findChildViewById(rootview, id);
            if (extraText2 == null) {
                break;
            }
            id = ControlPanelIds.extraText3;
            TextView extraText3 = (TextView) ViewBindings.findChildViewById(rootview, id);
            if (extraText3 == null) {
                break;
            }
            id = ControlPanelIds.extraText4;
            TextView extraText4 = (TextView) ViewBindings.findChildViewById(rootview, id);
            if (extraText4 == null) {
                break;
            }
            // The last lookup inverts the test: the method returns only if tipText is found,
            // otherwise it falls out of the loop with id still set to tipText's id.
            id = ControlPanelIds.tipText;
            TextView tipText = (TextView) ViewBindings.findChildViewById(rootview, id);
            if (tipText != null) {
                // Arguments must follow the constructor's parameter order exactly; several
                // neighbours share a type, so a swap would still compile.
                return new VipPageBinding((ConstraintLayout)rootview, space0, gamePadTipsView, fragmentContainer, fragmentContainerView, primaryButton, secondaryButton, extraLayout, titleView, backIconText, backIcon, firstVipIntroView, extraLayout2, secondVipIntroView, thirdVipIntroView, extraText1, closeIconText, closeIcon, extraImage1, extraImage2, extraImage3, footerLayout, confirmButton, qrCodeImage, logoImage, contentGroup, priceText, payButton, cancelButton, actionLayout, extraText2, extraText3, extraText4, tipText);
            }
        } while (false);
        // Reached after any break or a missing tipText. getResourceName turns the numeric id into
        // its package:type/entry name for the message.
        Resources resources = rootview.getResources();
        throw new NullPointerException("Missing required view with ID: ".concat(resources.getResourceName(id)));
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies only layout params, then adds the
     * view itself when flag is true. Passing flag true therefore needs a non-null viewgroup.
     */
    @NonNull
    public static VipPageBinding inflate(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, boolean flag) {
        View view = layoutinflater.inflate(ControlPanelLayouts.vipPage, viewgroup, false);
        if (flag)
            viewgroup.addView(view);
        // A layout lacking any required id fails here, after any addView has already happened.
        return bind(view);
    }

    /**
     * Returns the same ConstraintLayout that bind received or inflate created.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
