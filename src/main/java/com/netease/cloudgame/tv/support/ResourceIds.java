package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Strings of the play dialogs.
 */
public final class ResourceIds {
    public static final int fastModeDialogTip = R.string.launch_fast_mode_dialog_tip;

    private ResourceIds() {
    }

    public static final int regionUnsupportedTip = R.string.queue_region_unsupported_tip;
    public static final int platformUnsupportedTip = R.string.queue_platform_unsupported_tip;
}
