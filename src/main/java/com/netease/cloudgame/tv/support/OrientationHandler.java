/*
 * Applies orientation requests given as numeric strings, where 0 and 2 mean landscape and 1 and 3
 * mean portrait. While loading, a request is only stored, and setLoading(view, false) applies the
 * latest stored one. Applying first lets a VideoHandler on the view's overlay handle the rotation.
 * Failing that, on TV it posts an OrientationEvent on the global event bus, and elsewhere it sets
 * the Activity's requested orientation.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.android.cloudgame.event.EventBusFactory;

public final class OrientationHandler {
    /**
     * Starts true, so requests made before the first setLoading(view, false) are held, not
     * applied.
     */
    private boolean loading = true;
    /**
     * Defaults to 0, so setLoading(view, false) with no earlier request applies landscape.
     */
    private int pendingOrientation;

    /**
     * Carries 1 for portrait or 2 for landscape.
     */
    public static class OrientationEvent {
        public final int orientation;

        public OrientationEvent(int orientation) {
            this.orientation = orientation;
        }
    }

    @SuppressLint({"SourceLockedOrientationActivity"})
    private void applyOrientation(View view, int orientation) {
        VideoSession session = AppConfig.getInstance().getComponents().findOverlayByView(view);
        PointerEventHandler video = session != null ? session.getVideo() : null;
        if (video instanceof VideoHandler) {
            boolean isPortrait = orientation == 1 || orientation == 3;
            // When the handler reports it handled the rotation, nothing else is done.
            if (((VideoHandler) video).handleRotate(isPortrait)) {
                Logger.logValues("HandleOrientation", "applyOrientation isPortrait:", isPortrait, "handle by user,skipping.", video);
                return;
            }
        }
        Activity activity = ViewFocusHelper.getActivityFromView(view);
        if (activity == null) {
            Logger.logValues("HandleOrientation", "abort", view, orientation);
            return;
        }
        // Any code other than 1 or 3 becomes landscape here: 3 posts 1, while 0, 2 or 5 post 2.
        if (AppConfig.getInstance().getConfig().isTv() || AppConfig.getInstance().getConfig().tvEnabled) {
            boolean portrait = orientation == 1 || orientation == 3;
            int target = portrait ? 1 : 2;
            Logger.logValues("HandleOrientation", "TV Platform, apply want" + orientation, ",applied portrait:" + portrait, target);
            EventBusFactory.GLOBAL.post(new OrientationEvent(target));
            return;
        }
        int requestedOrientation = activity.getRequestedOrientation();
        Logger.logValues("HandleOrientation", "apply current:", requestedOrientation, "want" + orientation);
        // Landscape requests map to sensor landscape; it is only set when the activity is not already
        // there, to avoid a redundant change.
        if (orientation == 0 || orientation == 2) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                Logger.logValues("HandleOrientation", "applied ", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                return;
            }
            return;
        }
        // Codes outside 0 to 3 reach this point and change nothing; e.g. 5 leaves the activity as
        // it is.
        if ((orientation == 1 || orientation == 3) && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Logger.logValues("HandleOrientation", "applied ", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void requestOrientation(@Nullable View view, String str) {
        Logger.logValues("HandleOrientation", "request new orientation: ", str, view);
        // Null views, empty strings and non-numeric strings are dropped without changing
        // pendingOrientation.
        if (view == null || TextUtils.isEmpty(str)) {
            return;
        }
        int orientation;
        try {
            orientation = Integer.parseInt(str);
        } catch (NumberFormatException unused) {
            return;
        }
        // Stored even when applied right away, so a later setLoading(view, false) applies it
        // again.
        this.pendingOrientation = orientation;
        if (this.loading) {
            Logger.logValues("HandleOrientation", "is loading,skip this", orientation, view);
        } else {
            applyOrientation(view, orientation);
        }
    }

    /**
     * Passing true only sets the flag; false also applies the pending orientation to the given
     * view.
     */
    public void setLoading(View view, boolean isLoading) {
        this.loading = isLoading;
        if (isLoading) {
            return;
        }
        Logger.logValues("HandleOrientation", "loading", this.pendingOrientation, view);
        applyOrientation(view, this.pendingOrientation);
    }
}
