/*
 * Named callbacks, each taking one string argument, that the web view's delegate in NWebView
 * implements, plus message-name constants. VISIBLE_CHANGE_NOTIFY is the name NWebView posts with
 * "true" or "false" when it is shown or hidden.
 */
package com.netease.android.cloudgame.web;

public interface JsDelegate {
    String EXTERNAL_DEV_CHANGED = "external_dev_changed";
    String VISIBLE_CHANGE_NOTIFY = "visibilitychange";
    String LOCATION_INFO = "location_info";
    String SOFT_KEYBOARD_SHOW = "cg_keyboard_show";
    String SOFT_KEYBOARD_HIDE = "cg_keyboard_hide";

    void setVideoRatio(String ratio);

    void setVolume(String v);

    void start(String config);

    void stop(String config);

    void getStats(String stats);

    void getStatsOld(String stats);

    void getDevInfo(String devInfo);

    void page(String devInfo);
}
