/*
 * Gathers the string ids of the play flow under names of their own: the launch and queue tips, the
 * limit-free dialog, the in-play menu and idle notices, the mobile game's input messages, and the
 * QR dialog and overlay tips. Two of the constants are view ids rather than strings. Each constant
 * is the R value it is set to, and the class cannot be instantiated.
 */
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
    // Game limit-free dialog (res/values/limitfree.xml)
    public static final int limitTimeStatus = R.string.limit_free_limit_time_status;
    public static final int limitTimeFreeTime = R.string.limit_free_limit_time_free_time;
    public static final int pcFreeStatus = R.string.limit_free_pc_free_status;
    public static final int mobileFreeStatus = R.string.limit_free_mobile_free_status;
    public static final int dailyFreeTime = R.string.limit_free_daily_free_time;
    public static final int freeEndTime = R.string.limit_free_free_end_time;
    public static final int coinsPerHour = R.string.limit_free_coins_per_hour;
    public static final int originalPrice = R.string.limit_free_original_price;
    public static final int originalCoinsPerHour = R.string.limit_free_original_coins_per_hour;
    public static final int pcDailyFreeTimeLimit = R.string.limit_free_pc_daily_free_time_limit;
    public static final int pcStartGameTip = R.string.limit_free_pc_start_game_tip;
    public static final int vipNoLimitTips = R.string.limit_free_vip_no_limit_tips;
    public static final int newNoLimitTips = R.string.limit_free_new_no_limit_tips;
    public static final int freeInfoEndTime = R.string.limit_free_free_info_end_time;
    public static final int freeInfoDailyTime = R.string.limit_free_free_info_daily_time;
    public static final int mobileStartGameVipTip = R.string.limit_free_mobile_start_game_vip_tip;
    public static final int freeTimeLeft = R.string.limit_free_free_time_left;
    public static final int mobileStartGameFreeTip = R.string.limit_free_mobile_start_game_free_tip;
    // The in-play menu and notices (values/play_menu.xml).
    public static final int btn_new_pay_view = R.id.play_menu_operation;
    /**
     * Also a view id, equal to ResourceIds3.timerLayout.
     */
    public static final int menu_focus_up_target = R.id.play_menu_user_info;
    public static final int exitText = R.string.play_idle_exit_button;
    public static final int idleExitMessage = R.string.play_idle_exit_message;
    public static final int freeTimeLeftTip = R.string.play_guide_free_time_left;
    public static final int guideCountdownText = R.string.play_guide_countdown;
    public static final int keymappingShown = R.string.play_menu_keymapping_shown;
    public static final int keymappingHidden = R.string.play_menu_keymapping_hidden;
    // The mobile game's input on TV (PlayInputHandler).
    public static final int mode_switch_unavailable = R.string.play_mode_switch_unavailable;
    public static final int stick_mode_2 = R.string.play_stick_mode_2;
    public static final int stick_mode_20 = R.string.play_stick_mode_20;
    public static final int stick_mode_21 = R.string.play_stick_mode_21;
    public static final int device_connected_tip = R.string.play_device_connected_tip;
    public static final int device_connected = R.string.play_device_connected;
    public static final int device_disconnected = R.string.play_device_disconnected;
    public static final int gamepad_connected = R.string.play_gamepad_connected;
    public static final int gamepad_disconnected = R.string.play_gamepad_disconnected;
    public static final int key_mode_enabled = R.string.play_key_mode_enabled;
    public static final int key_mode_disabled = R.string.play_key_mode_disabled;
    public static final int panel_hidden_tip = R.string.play_panel_hidden_tip;
    // QrCodeDialogController (values/presenter.xml).
    public static final int qrDialogCancelTip = R.string.play_qr_dialog_cancel_tip;
    // OverlayController's tips (values/presenter.xml).
    public static final int defaultModeTip = R.string.play_overlay_default_mode_tip;
    /**
     * defaultModeTip through lowFrameRateOffTip are all overlay tips; the low-frame-rate switch
     * has one string for on and one for off.
     */
    public static final int ecoModeTip = R.string.play_overlay_eco_mode_tip;
    public static final int inputModeTip = R.string.play_overlay_input_mode_tip;
    public static final int lowBitrateTip = R.string.play_overlay_low_bitrate_tip;
    public static final int lowFrameRateOnTip = R.string.play_overlay_low_frame_rate_on_tip;
    public static final int lowFrameRateOffTip = R.string.play_overlay_low_frame_rate_off_tip;
}
