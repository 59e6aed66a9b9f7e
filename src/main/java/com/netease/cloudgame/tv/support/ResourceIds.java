package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Strings of the play dialogs.
 */
public final class ResourceIds {
    public static final int fastModeDialogTip = R.string.launch_fast_mode_dialog_tip;

    private ResourceIds() {
    }
}
