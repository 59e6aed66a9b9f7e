/*
 * Constant names for the account screens' colour resource ids; accent and text_em hold the same
 * id, so both give the same colour.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Text colours of the account screens.
 */
public final class TextColorRes {
    public static final int highlight = R.color.account_highlight;
    public static final int inactive = R.color.account_inactive;
    public static final int expired = R.color.account_expired;
    public static final int text_em = R.color.account_text_em;
    public static final int accent = R.color.account_text_em;

    private TextColorRes() {
    }
}
