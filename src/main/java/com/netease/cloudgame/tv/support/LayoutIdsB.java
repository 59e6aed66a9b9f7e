package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layouts of the play dialogs and views.
 */
public final class LayoutIdsB {
    public static final int playDialogLimitFree = R.layout.play_dialog_limit_free;

    private LayoutIdsB() {
    }
}
