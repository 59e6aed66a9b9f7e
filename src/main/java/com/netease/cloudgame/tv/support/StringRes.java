/*
 * Holds string-resource ids as static int constants, the kind of id that ResourceUtils.getString
 * and getString2 take. The first block gives fixed literal values under letter-and-digit names.
 * The rest point at generated R.string entries grouped by screen: account, launch and queue
 * dialogs, then the in-play menu. Several field names share one resource, so editing one
 * resource's text changes every name that points at it.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

public final class StringRes {

    /**
     * Each letter has a base constant and a 0 variant; the lowercase letters and uppercase A
     * through T also have a 1 variant. Because these are compile-time literals, Java copies them
     * into every class that reads them, so changing a value needs those classes recompiled.
     */
    public static final int resIdA = 2131624160;

    public static final int resIdA0 = 2131624232;

    public static final int resIdA1 = 2131624299;

    public static final int resIdB = 2131624161;

    public static final int resIdB0 = 2131624233;

    public static final int resIdB1 = 2131624300;

    public static final int resIdC = 2131624162;

    public static final int resIdC0 = 2131624234;

    public static final int resIdC1 = 2131624301;

    public static final int resIdD = 2131624163;

    public static final int resIdD0 = 2131624235;

    public static final int resIdD1 = 2131624302;

    public static final int resIdE = 2131624165;

    public static final int resIdE0 = 2131624236;

    public static final int resIdE1 = 2131624303;

    /**
     * Within each series (base, 0 or 1, upper or lower case) the values rise with the letter. For
     * example, resIdD is 2131624163 and resIdE is 2131624165.
     */
    public static final int resIdF = 2131624166;

    public static final int resIdF0 = 2131624237;

    public static final int resIdF1 = 2131624304;

    public static final int resIdG = 2131624167;

    public static final int resIdG0 = 2131624238;

    public static final int resIdG1 = 2131624305;

    public static final int resIdH = 2131624168;

    public static final int resIdH0 = 2131624239;

    public static final int resIdH1 = 2131624306;

    public static final int resIdI = 2131624169;

    public static final int resIdI0 = 2131624240;

    public static final int resIdI1 = 2131624307;

    public static final int resIdJ = 2131624170;

    public static final int resIdJ0 = 2131624241;

    public static final int resIdJ1 = 2131624308;

    public static final int resIdK = 2131624171;

    public static final int resIdK0 = 2131624242;

    public static final int resIdK1 = 2131624309;

    public static final int resIdL = 2131624172;

    public static final int resIdL0 = 2131624243;

    public static final int resIdL1 = 2131624310;

    public static final int resIdM = 2131624173;

    public static final int resIdM0 = 2131624244;

    public static final int resIdM1 = 2131624311;

    public static final int resIdN = 2131624174;

    public static final int resIdN0 = 2131624245;

    public static final int resIdN1 = 2131624312;

    public static final int resIdO = 2131624175;

    public static final int resIdO0 = 2131624246;

    public static final int resIdO1 = 2131624315;

    public static final int resIdP = 2131624177;

    public static final int resIdP0 = 2131624247;

    public static final int resIdP1 = 2131624316;

    public static final int resIdQ = 2131624178;

    public static final int resIdQ0 = 2131624248;

    public static final int resIdQ1 = 2131624317;

    public static final int resIdR = 2131624179;

    public static final int resIdR0 = 2131624249;

    public static final int resIdR1 = 2131624319;

    public static final int resIdS = 2131624180;

    public static final int resIdS0 = 2131624250;

    public static final int resIdS1 = 2131624328;

    public static final int resIdT = 2131624181;

    public static final int resIdT0 = 2131624251;

    public static final int resIdT1 = 2131624341;

    public static final int resIdU = 2131624182;

    public static final int resIdU0 = 2131624252;

    /**
     * From U onward the uppercase letters have no 1 variant; the uppercase 1 series ends at
     * resIdT1.
     */
    public static final int resIdV = 2131624183;

    public static final int resIdV0 = 2131624253;

    public static final int resIdW = 2131624186;

    public static final int resIdW0 = 2131624254;

    public static final int resIdX = 2131624187;

    public static final int resIdX0 = 2131624255;

    public static final int resIdY = 2131624188;

    public static final int resIdY0 = 2131624261;

    public static final int resIdZ = 2131624189;

    public static final int resIdZ0 = 2131624262;

    /**
     * The lowercase series start here. The six series sit in separate ranges, ordered lowercase
     * base, uppercase base, lowercase 0, uppercase 0, lowercase 1, uppercase 1, so no two literal
     * constants share a value. For example, resIdz is 2131624159 and resIdA follows at 2131624160.
     */
    public static final int resIda = 2131624014;

    public static final int resIda0 = 2131624190;

    public static final int resIda1 = 2131624263;

    public static final int resIdb = 2131624017;

    public static final int resIdb0 = 2131624192;

    public static final int resIdb1 = 2131624264;

    public static final int resIdc = 2131624019;

    public static final int resIdc0 = 2131624193;

    public static final int resIdc1 = 2131624270;

    public static final int resIdd = 2131624021;

    public static final int resIdd0 = 2131624194;

    public static final int resIdd1 = 2131624271;

    public static final int resIde = 2131624023;

    public static final int resIde0 = 2131624196;

    public static final int resIde1 = 2131624272;

    public static final int resIdf = 2131624026;

    public static final int resIdf0 = 2131624198;

    public static final int resIdf1 = 2131624273;

    public static final int resIdg = 2131624033;

    public static final int resIdg0 = 2131624200;

    public static final int resIdg1 = 2131624274;

    public static final int resIdh = 2131624035;

    public static final int resIdh0 = 2131624202;

    public static final int resIdh1 = 2131624275;

    public static final int resIdi = 2131624080;

    public static final int resIdi0 = 2131624203;

    public static final int resIdi1 = 2131624276;

    public static final int resIdj = 2131624081;

    public static final int resIdj0 = 2131624204;

    public static final int resIdj1 = 2131624277;

    public static final int resIdk = 2131624082;

    public static final int resIdk0 = 2131624207;

    public static final int resIdk1 = 2131624279;

    public static final int resIdl = 2131624084;

    public static final int resIdl0 = 2131624208;

    public static final int resIdl1 = 2131624280;

    public static final int resIdm = 2131624088;

    public static final int resIdm0 = 2131624209;

    public static final int resIdm1 = 2131624281;

    public static final int resIdn = 2131624089;

    public static final int resIdn0 = 2131624210;

    public static final int resIdn1 = 2131624282;

    public static final int resIdo = 2131624090;

    public static final int resIdo0 = 2131624211;

    public static final int resIdo1 = 2131624283;

    public static final int resIdp = 2131624091;

    public static final int resIdp0 = 2131624212;

    public static final int resIdp1 = 2131624284;

    public static final int resIdq = 2131624093;

    public static final int resIdq0 = 2131624214;

    public static final int resIdq1 = 2131624285;

    public static final int resIdr = 2131624096;

    public static final int resIdr0 = 2131624215;

    public static final int resIdr1 = 2131624286;

    public static final int resIds = 2131624102;

    public static final int resIds0 = 2131624216;

    public static final int resIds1 = 2131624291;

    public static final int resIdt = 2131624104;

    public static final int resIdt0 = 2131624217;

    public static final int resIdt1 = 2131624292;

    public static final int resIdu = 2131624152;

    public static final int resIdu0 = 2131624222;

    public static final int resIdu1 = 2131624293;

    public static final int resIdv = 2131624153;

    public static final int resIdv0 = 2131624224;

    public static final int resIdv1 = 2131624294;

    public static final int resIdw = 2131624155;

    public static final int resIdw0 = 2131624225;

    public static final int resIdw1 = 2131624295;

    public static final int resIdx = 2131624156;

    public static final int resIdx0 = 2131624226;

    public static final int resIdx1 = 2131624296;

    public static final int resIdy = 2131624158;

    public static final int resIdy0 = 2131624227;

    public static final int resIdy1 = 2131624297;

    public static final int resIdz = 2131624159;

    public static final int resIdz0 = 2131624231;

    /**
     * Last literal in the lowercase 1 series; the uppercase 1 series continues above it at
     * 2131624299 with resIdA1.
     */
    public static final int resIdz1 = 2131624298;

    // Account screens (strings in res/values/account.xml)
    public static final int accountCancelled = R.string.account_cancelled;
    /**
     * Field names here mix snake_case, camelCase and upper case, and they do not always match the
     * resource name, so search by the R.string name when tracing a text.
     */
    public static final int login_token_failed = R.string.account_login_token_failed;
    public static final int guest_time_used_up = R.string.account_guest_time_used_up;
    public static final int LOGIN_FAILED = R.string.account_login_failed;
    public static final int QR_LOGIN_SUCCESS = R.string.account_qr_login_success;
    public static final int unlimitedTime = R.string.account_unlimited_time;
    public static final int iconPlaceholder = R.string.account_icon_placeholder;
    public static final int vipFreeTimeInfo = R.string.account_vip_free_time_info;
    public static final int freeVipExpireInfo = R.string.account_free_vip_expire_info;
    public static final int mobileFreeTimeInfo = R.string.account_mobile_free_time_info;
    public static final int validUntil = R.string.account_valid_until;
    public static final int renewVip = R.string.account_renew_vip;
    public static final int openVip = R.string.account_open_vip;
    public static final int pcFreeTimeInfo = R.string.account_pc_free_time_info;
    public static final int pcFreeTimeThisWeekTips = R.string.account_pc_free_time_this_week_tips;
    public static final int pcFreeTimeLastWeekTips = R.string.account_pc_free_time_last_week_tips;
    public static final int pcNoFreeTime = R.string.account_pc_no_free_time;
    public static final int accountDestroyUnavailable = R.string.account_destroy_unavailable;
    public static final int logoutConfirmMessage = R.string.account_logout_confirm_message;
    public static final int logoutSuccess = R.string.account_logout_success;
    /**
     * Same resource as dialogTitle and tipTitle below.
     */
    public static final int notice = R.string.account_notice;
    public static final int reset_cloud_pc_content = R.string.account_reset_cloud_pc_content;
    public static final int reset_cloud_pc = R.string.account_reset_cloud_pc;
    public static final int reset_cloud_pc_max = R.string.account_reset_cloud_pc_max;
    /**
     * Same resource as sure below and dialogConfirm at the end of the class.
     */
    public static final int confirm = R.string.account_confirm;
    public static final int save_cloud_pc_mode_success = R.string.account_save_cloud_pc_mode_success;
    public static final int reset_cloud_pc_success = R.string.account_reset_cloud_pc_success;
    public static final int account_destroy_confirm_recently = R.string.account_destroy_confirm_recently;
    public static final int dialogTitle = R.string.account_notice;
    /**
     * Points at account_cancel, a different resource from account_cancelled behind
     * accountCancelled.
     */
    public static final int cancel = R.string.account_cancel;
    public static final int sure = R.string.account_confirm;

    /**
     * Has nothing to set up; every member is static, so an instance carries no state.
     */
    public StringRes() {
    }

    /**
     * A third name for account_notice. The launch_ strings follow from the next line.
     */
    public static final int tipTitle = R.string.account_notice;
    public static final int dataNotReady = R.string.launch_data_not_ready;
    public static final int cloudPcExpireTitle = R.string.launch_cloud_pc_expire_title;
    public static final int cloudPcRecycledMessage = R.string.launch_cloud_pc_recycled_message;
    public static final int cloudPcExpiredMessage = R.string.launch_cloud_pc_expired_message;
    public static final int cloudPcRecycledConfirm = R.string.launch_cloud_pc_recycled_confirm;
    public static final int cloudPcExpiredConfirm = R.string.launch_cloud_pc_expired_confirm;
    public static final int cloudPcRecycledCancel = R.string.launch_cloud_pc_recycled_cancel;
    public static final int cloudPcExpiredCancel = R.string.launch_cloud_pc_expired_cancel;
    public static final int vipGamePlayingTip = R.string.launch_vip_game_playing_tip;
    public static final int unsupportedTip = R.string.launch_unsupported_tip;
    public static final int exitGame = R.string.launch_exit_game;
    public static final int gameStartingTip = R.string.launch_game_starting_tip;
    public static final int gameExitingTip = R.string.launch_game_exiting_tip;
    public static final int switchRunningGameMessage = R.string.launch_switch_running_game_message;
    public static final int switchGameConfirm = R.string.launch_switch_game_confirm;
    public static final int switchGameCancel = R.string.launch_switch_game_cancel;
    public static final int hangUpGameMessage = R.string.launch_hang_up_game_message;
    public static final int hangUpConfirm = R.string.launch_hang_up_confirm;
    public static final int hangUpCancel = R.string.launch_hang_up_cancel;
    /**
     * updateMessagePrefix, updateSize, updateDuration and updateMessageSuffix are four separate
     * resources rather than one formatted string.
     */
    public static final int updateMessagePrefix = R.string.launch_update_message_prefix;
    public static final int updateSize = R.string.launch_update_size;
    public static final int updateDuration = R.string.launch_update_duration;
    public static final int updateMessageSuffix = R.string.launch_update_message_suffix;
    public static final int gameUpdateTitle = R.string.launch_game_update_title;
    public static final int gameUpdateEnter = R.string.launch_game_update_enter;
    public static final int gameUpdateRemind = R.string.launch_game_update_remind;
    public static final int gameUpdateRemindTip = R.string.launch_game_update_remind_tip;
    public static final int maintenanceTitle = R.string.launch_maintenance_title;
    public static final int maintenanceMessage = R.string.launch_maintenance_message;
    public static final int maintenanceConfirm = R.string.launch_maintenance_confirm;
    public static final int maintenanceConfirmTip = R.string.launch_maintenance_confirm_tip;
    public static final int pcGameLoginGuide = R.string.launch_pc_game_login_guide;
    public static final int activityNotFound = R.string.launch_activity_not_found;
    public static final int launchConfirmMessage = R.string.launch_confirm_message;
    public static final int launchConfirmStart = R.string.launch_confirm_start;
    /**
     * The queue_ fields take their resource names unchanged, without a screen prefix of their own.
     */
    public static final int queue_limit_tip = R.string.queue_limit_tip;
    public static final int queue_game_title = R.string.queue_game_title;
    public static final int queue_game_secondary = R.string.queue_game_secondary;
    public static final int queue_game_primary = R.string.queue_game_primary;
    public static final int queue_expire_title = R.string.queue_expire_title;
    public static final int queue_expire_secondary = R.string.queue_expire_secondary;
    public static final int queue_expire_primary = R.string.queue_expire_primary;
    public static final int queue_success_title = R.string.queue_success_title;
    public static final int queue_success_secondary = R.string.queue_success_secondary;
    public static final int queue_success_primary = R.string.queue_success_primary;
    public static final int queue_free_info = R.string.queue_free_info;
    public static final int queue_vip_info = R.string.queue_vip_info;
    // The in-play menu, its notices and reminders (values/play_menu.xml).
    public static final int coinEndConfirm = R.string.play_coin_end_confirm;
    public static final int coinEndTip = R.string.play_coin_end_tip;
    /**
     * firstSeenFormat and lastSeenFormat point at play_menu_rtt_format and play_menu_loss_format.
     * These are different resources from play_net_rtt_format and play_net_loss_format, which
     * rttFormat and lossFormat use.
     */
    public static final int firstSeenFormat = R.string.play_menu_rtt_format;
    public static final int lastSeenFormat = R.string.play_menu_loss_format;
    public static final int rttFormat = R.string.play_net_rtt_format;
    public static final int lossFormat = R.string.play_net_loss_format;
    public static final int pcInputModeTitle = R.string.play_menu_pc_input_mode_title;
    public static final int pcLimitedFreeTimeTip = R.string.play_pc_limited_free_time_tip;
    /**
     * Keeps the resource name as the field name, like the queue_ fields above.
     */
    public static final int play_menu_user_id_format = R.string.play_menu_user_id_format;
    public static final int play_time_vip_expire_date = R.string.play_time_vip_expire_date;
    public static final int queuePrivilegeTip = R.string.play_queue_privilege_tip;
    public static final int regionNameFormat = R.string.play_menu_region_format;
    public static final int trialTimeEndConfirm = R.string.play_trial_time_end_confirm;
    public static final int trialTimeEndTip = R.string.play_trial_time_end_tip;
    // The PC virtual game pad's toasts (PcInputHandler).
    public static final int pcVirtualGamePadConnected = R.string.play_pc_virtual_game_pad_connected;
    /**
     * The last line of the class reuses account_confirm, so the popup tip button shows the same
     * text as confirm and sure.
     */
    public static final int pcVirtualGamePadDisconnected = R.string.play_pc_virtual_game_pad_disconnected;
    // CloudPcTipsHandler's popup tip button.
    public static final int dialogConfirm = R.string.account_confirm;
}
