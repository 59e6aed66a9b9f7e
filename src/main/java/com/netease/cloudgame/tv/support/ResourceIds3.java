/*
 * Gathers the view ids of the queue views, the play menu, its button panels and the overlay
 * container under names of their own; the class cannot be instantiated.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * View ids of the view bindings.
 */
public final class ResourceIds3 {
    public static final int queueFreeView = R.id.queue_free_view;
    public static final int queueNormalView = R.id.queue_normal_view;
    public static final int queueVipView = R.id.queue_vip_view;

    private ResourceIds3() {
    }
    // PlayMenuBinding (layout play_menu).
    public static final int labelText = R.id.play_menu_label;
    public static final int backButton = R.id.play_menu_exit;
    public static final int closeButton = R.id.play_menu_operate_instruction;
    public static final int operationContent = R.id.play_menu_operation_content;
    public static final int confirmButton = R.id.play_menu_operation;
    public static final int pcInputModeContent = R.id.play_menu_pc_input_content;
    /**
     * resetButton and leftFocusTarget hold the same id, and so do confirmButton here and
     * ResourceIds.btn_new_pay_view.
     */
    public static final int resetButton = R.id.play_menu_pc_input_mode;
    public static final int qualityContent = R.id.play_menu_quality_content;
    public static final int helpButton = R.id.play_menu_quality;
    public static final int hintText = R.id.play_menu_region;
    public static final int timerLayout = R.id.play_menu_user_info;
    public static final int exitButton = R.id.play_menu_virtual_handle;
    // The PC input-mode panel goes back left to its tab.
    public static final int leftFocusTarget = R.id.play_menu_pc_input_mode;
    // ButtonGroupBinding (quality panel), ButtonPairBinding (PC input-mode panel).
    public static final int firstButton = R.id.first_button;
    public static final int secondButton = R.id.second_button;
    public static final int thirdButton = R.id.third_button;
    public static final int fourthButton = R.id.fourth_button;
    // OverlayController's container on the stream view.
    public static final int overlayContainer = R.id.play_overlay_container;
}
