/*
 * Gives the price dialog's hint colour one name; the int is a resource id to resolve through
 * Resources, not a colour value.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Colours of the cloud PC disk price dialog.
 */
public final class Colors {
    public static final int hintText = R.color.pc_vip_hint_text;

    private Colors() {
    }
}
