/*
 * Gathers the captcha panel's view ids under names of their own. Each constant equals the R id it
 * is set to, and the class cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * View ids of the captcha panel (AccountCaptchaPanelBinding, layout account_captcha_panel).
 */
public final class ResIds3 {
    public static final int resIdIcon = R.id.captcha_icon;
    public static final int resIdErrorTips = R.id.captcha_error_tips;
    public static final int resIdTitle = R.id.captcha_title;
    public static final int resIdInput = R.id.captcha_input;
    public static final int resIdLayout = R.id.captcha_input_layout;
    public static final int resIdButton = R.id.captcha_button;

    private ResIds3() {
    }
}
