/*
 * Names the confirm dialog's layout resource id for inflation; the int is a layout id, not a view.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layouts of the dialogs.
 */
public final class DialogLayoutIds {
    public static final int confirmDialog = R.layout.account_confirm_dialog;

    private DialogLayoutIds() {
    }
}
