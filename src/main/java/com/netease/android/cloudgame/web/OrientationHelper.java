/*
 * Turns an orientation value sent from page script into a layout switch on the hosting game
 * screen. requestOrientation finds the activity behind the view's context and parses the value as
 * an integer. It maps that integer to portrait or landscape, and applyOrientation passes the
 * choice on only when the host is a GameActivity.
 */
package com.netease.android.cloudgame.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.android.cloudgame.GameActivity;
import com.netease.cloudgame.tv.support.ContextHelper;
import com.netease.cloudgame.tv.support.Logger;

/**
 * request orientation from js
 */
final class OrientationHelper {

    @SuppressLint("SourceLockedOrientationActivity")
    static void requestOrientation(@Nullable View webview, String value) {
        Logger.info("request new orientation: ", value);
        // A null view or an empty value is dropped before any activity lookup or parsing.
        if (webview == null || TextUtils.isEmpty(value)) {
            return;
        }
        Activity hostActivity = ContextHelper.INSTANCE.getActivity(webview.getContext());
        if (hostActivity == null) return;
        int direction;
        try {
            // A non-numeric value such as "left" throws here and is ignored without any change.
            direction = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return;
        }
        // Even codes 0 and 2 choose landscape and odd codes 1 and 3 choose portrait. Any other
        // number, for example 4, matches no case and changes nothing.
        switch (direction) {
            case 0:
            case 2:
                applyOrientation(hostActivity, false);
                break;
            case 1:
            case 3:
                applyOrientation(hostActivity, true);
                break;
        }
    }

    private static void applyOrientation(Activity hostActivity, boolean isPortrait) {
        // Other activity types are skipped, so the request has no effect outside the game screen.
        if (hostActivity instanceof GameActivity) {
            ((GameActivity) hostActivity).applyVideoLayout(isPortrait);// Web中改变窗口的方向
        }
    }

}
