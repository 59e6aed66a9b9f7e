/*
 * Maps BaseButton's icon and shadow dimension resource ids to short names; each is an id that
 * callers resolve through Resources.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Default dimensions of BaseButton's icon and focus shadow.
 */
public final class Dimens {
    public static final int icon_size = R.dimen.account_button_icon_size;
    public static final int icon_padding = R.dimen.account_button_icon_padding;
    public static final int shadow_radius = R.dimen.account_button_shadow_radius;
    public static final int shadow_dx = R.dimen.account_button_shadow_dx;

    /**
     * These three are the PC VIP dialog's resources, kept here beside the button's.
     */
    public static final int itemSpacing = R.dimen.pc_vip_item_spacing;
    public static final int dialogWidth = R.dimen.pc_vip_dialog_width;
    public static final int unitTextSize = R.dimen.pc_vip_unit_text_size;

    private Dimens() {
    }
}
