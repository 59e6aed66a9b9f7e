/*
 * Gathers the drawable ids that the purchase page and its dialog use, under names of their own.
 * Each constant is the R value it is set to, and the class cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Drawables of the PC purchase page and its price detail dialog.
 */
public final class ResIds {
    public static final int defaultAvatar = R.drawable.account_avatar_placeholder;
    public static final int coinIcon = R.drawable.ic_payment_cloud_coins;
    public static final int emptyImage = R.drawable.pic_empty;
    public static final int errorImage = R.drawable.pic_error;
    public static final int gamepadCancelIcon = R.drawable.tv_gamepad_cancel;
    public static final int defaultCancelIcon = R.drawable.tv_keyboard_cancel;

    private ResIds() {
    }
}
