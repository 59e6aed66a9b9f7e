/*
 * Gives the account screens' resource ids one short name each, so those screens refer to these
 * names and not to the generated R entries. All but the last are drawable ids; myInfoBackground is
 * a colour id and must be resolved as a colour resource.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Drawable and colour resources of the account screens: backgrounds, icons and placeholders.
 */
public final class ColorRes {
    public static final int avatarPlaceholder = R.drawable.account_avatar_placeholder;
    public static final int freeTimeIcon = R.drawable.account_free_time_icon;
    public static final int vipIcon = R.drawable.account_vip_icon;
    public static final int ic_check_selected = R.drawable.account_ic_check_selected;
    public static final int ic_radio_default = R.drawable.account_ic_radio_default;
    public static final int myInfoBackground = R.color.account_background;

    private ColorRes() {
    }
}
