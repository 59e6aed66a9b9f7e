/*
 * Collects view id constants under short names. playMenuDefault is the same id as
 * playMenuOperation, and NO_ID is View.NO_ID, which is -1.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;

import com.netease.android.cloudgame.tv.R;

public final class ViewIds {
    public static final int NO_ID = View.NO_ID;
    /** Tag key marking a web view that AgreementFragment shows. */
    public static final int webview_tag = R.id.webview_tag;
    /** The in-play menu's tabs (FocusKeepFrameLayout returns focus to them). */
    public static final int playMenuOperation = R.id.play_menu_operation;
    public static final int playMenuQuality = R.id.play_menu_quality;
    public static final int playMenuDefault = R.id.play_menu_operation;
}
