/*
 * Collects the layout resource ids used by the play screen's dialogs and views as static fields.
 * The private constructor makes the class a pure constant holder.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * Layouts of the play dialogs and views.
 */
public final class LayoutIdsB {
    public static final int playDialogLimitFree = R.layout.play_dialog_limit_free;

    /**
     * Only the static ids are meant to be read, so no instance can be made.
     */
    private LayoutIdsB() {
    }
    public static final int contentLayout = R.layout.play_guide_login;
    public static final int itemIcon = R.layout.pc_operate_instruction_view;
    public static final int operateHint = R.layout.view_game_launch_progress;
    public static final int playLayout = R.layout.play_layout;
}
