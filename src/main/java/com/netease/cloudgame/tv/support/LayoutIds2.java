/*
 * Exposes the captcha panel's layout resource id as a static constant; the private constructor
 * keeps the class from being instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layouts of the account dialogs.
 */
public final class LayoutIds2 {
    public static final int panelLayout = R.layout.account_captcha_panel;

    private LayoutIds2() {
    }
}
