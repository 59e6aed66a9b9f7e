package com.netease.android.cloudgame.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.netease.android.cloudgame.GameActivity;
import com.netease.android.cloudgame.play.view.dialog.GameConfirmDialog;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** J6: a logged-in user launches a game from the TV activity (the launch view is on every screen of it); the checks run against the stand-in and end in the H5 play screen. */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void aLoggedInUserLaunchesAGameAndReachesTheH5PlayScreen() throws Exception {
        StandIn.sign();
        StandIn.login();
        TvActivity home = Robolectric.buildActivity(TvActivity.class).setup().get();

        GameStartView.postLaunchEvent("racer", "mobile", false);
        Dialog dialog = null;
        for (int i = 0; i < 100 && !(dialog instanceof GameConfirmDialog && dialog.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(dialog), dialog instanceof GameConfirmDialog);
        assertFalse(StubServer.requests("GET", "/api/v2/games/racer").isEmpty());
        dialog.findViewById(R.id.alert_confirm).performClick();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(GameActivity.LandscapeGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StubServer.baseUrl() + "/indexapp.html?code=racer", started.getStringExtra("URL"));
    }
}
