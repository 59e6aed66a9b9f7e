/*
 * Reuses TvActivity's privacy flow as a standalone screen, started from any activity only while
 * consent is missing.
 */
package com.netease.android.cloudgame.enhance.utils;

import android.app.Activity;
import android.content.Intent;

import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.FeatureFlags;

/**
 * The privacy consent over the launcher until it is agreed: TvActivity shows the consent, and
 * once it is agreed this screen closes instead of opening the home.
 */
public class PrivacyActivity extends TvActivity {

    public static void showIfNotAgreed(Activity activity) {
        if (!FeatureFlags.isPrivacyAgreed()) {
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        }
    }

    @Override
    public void initHomeFragment() {
        // TvActivity calls this once consent is given, or from onCreate when consent was already
        // given, so the screen closes without loading the home or running the login check.
        finish();
    }
}
