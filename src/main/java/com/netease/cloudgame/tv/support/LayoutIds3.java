/*
 * Collects layout resource ids for the queue dialog, the in-play menu and its quality and
 * input-mode rows, and the idle tip as static constants. The holder cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layouts of the view bindings.
 */
public final class LayoutIds3 {
    public static final int queueDialogLayout = R.layout.queue_dialog;

    private LayoutIds3() {
    }
    public static final int playMenu = R.layout.play_menu;
    public static final int buttonGroup = R.layout.play_menu_quality_layout;
    public static final int buttonPairLayout = R.layout.play_menu_pc_input_mode_layout;
    public static final int frameLayout = R.layout.play_idle_tip;
}
