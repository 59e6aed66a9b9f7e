/*
 * Names the purchase page's layout resource id for inflation; the int is a resource id, not a
 * view.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layout of the PC purchase page (VipPageBinding).
 */
public final class ControlPanelLayouts {
    public static final int vipPage = R.layout.fragment_pc_vip;

    private ControlPanelLayouts() {
    }
}
