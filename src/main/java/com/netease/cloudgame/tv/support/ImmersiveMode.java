/*
 * Keeps an activity full screen. hide sets flags that hide the status and navigation bars, and it
 * sets them again whenever the system brings the status bar back. setup separately stops the
 * window from laying out into a display cutout on API 28 and above.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ImmersiveMode {

    public static void setup(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static void hide(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        applyImmersiveFlags(decorView);
        // Replaces any earlier visibility listener on the decor view, so the bars are hidden again
        // after a user swipe brings them back.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            onSystemUiVisibilityChange(decorView, visibility);
        });
    }

    private static void applyImmersiveFlags(View decorView) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(8);
        } else {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            // IMMERSIVE_STICKY is added only when shouldHideNavigation returns false. Sticky bars
            // swiped into view hide again by themselves; without it, the listener re-hides them.
            if (!com.netease.android.cloudgame.utils.DeviceUtils.shouldHideNavigation()) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private static void onSystemUiVisibilityChange(View decorView, int visibility) {
        // Reacts only when the FULLSCREEN bit is cleared. Reapplying the flags sets that bit
        // again, so the listener does not keep firing itself.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            applyImmersiveFlags(decorView);
        }
    }
}
