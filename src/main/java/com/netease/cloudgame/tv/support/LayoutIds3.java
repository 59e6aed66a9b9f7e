package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layouts of the view bindings.
 */
public final class LayoutIds3 {
    public static final int queueDialogLayout = R.layout.queue_dialog;

    private LayoutIds3() {
    }
}
