package com.netease.android.cloudgame.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.event.MsgHomeTabSwitch;
import com.netease.android.cloudgame.tv.fragment.HomeFragment;
import com.netease.cloudgame.tv.support.CommonDialog;
import com.netease.cloudgame.tv.support.FeatureFlags;
import com.netease.cloudgame.tv.support.PrivacyFragment;
import com.netease.cloudgame.tv.support.TvActivityLauncher;
import com.netease.cloudgame.tv.support.TvPushManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The TV home asks for consent once, then its tabs switch pages on remote keys and post MsgHomeTabSwitch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvHomeTest {

    private final List<HomeFragment.Tab> switched = new ArrayList<>();

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Subscribe("msg_home_tab_switch")
    public void on(MsgHomeTabSwitch event) {
        switched.add(event.getTabType());
    }

    @Test
    public void consentByItsKeyThenTabsSwitchOnRemoteKeys() throws Exception {
        StandIn.sign();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        StandIn.idleTurns(20);
        assertTrue(shown(activity) instanceof PrivacyFragment);
        int guestLogins = StubServer.requests("POST", "/api/v1/tokens").size();

        StandIn.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Fragment home = shown(activity);
        assertTrue(String.valueOf(home), home instanceof HomeFragment);
        // Once consent is given the home's start checks the session: with none stored it logs in as a guest.
        assertTrue(StandIn.idle(() -> StubServer.requests("POST", "/api/v1/tokens").size() == guestLogins + 1));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.title_view).getVisibility());

        EventBusFactory.GLOBAL.register(this);
        ViewPager pager = home.getView().findViewById(R.id.fragment_home_pager);
        assertEquals(1, pager.getCurrentItem());
        // The user is on the tab bar once the recommendations have come (which take focus when none is on a tab).
        home.getView().findViewById(R.id.fragment_home_btn_recommend).requestFocus();
        StandIn.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(home.getView().findViewById(R.id.fragment_home_btn_mobile).hasFocus());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(HomeFragment.Tab.MOBILE), switched);
        EventBusFactory.GLOBAL.unregister(this);

        // Consent is asked once: the next start goes straight home.
        TvActivity again = Robolectric.buildActivity(TvActivity.class).setup().get();
        StandIn.idleTurns(20);
        assertTrue(shown(again) instanceof HomeFragment);
    }

    /** The servers under maintenance: their push error 1505 shows the home's maintenance dialog with the server's message. */
    @Test
    public void aMaintenancePushShowsTheMaintenanceDialog() throws Exception {
        StandIn.sign();
        FeatureFlags.setPrivacyAgreed();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        assertTrue(StandIn.idle(() -> StubServer.pushMessages().stream().anyMatch(m -> m.contains("guest-token"))));
        StubServer.sendPush("{\"id\":\"m1\",\"op\":\"error\",\"data\":{\"code\":1505,\"msg\":\"Under maintenance until noon.\"}}");
        assertTrue(StandIn.idle(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonDialog
                && f.getView() != null && "Under maintenance until noon.".contentEquals(((TextView) f.getView().findViewById(R.id.common_dialog_content)).getText()))));
        TvPushManager.getInstance().stopPushService();
    }

    /** A stored session whose check the server refuses: the home's start falls back to a guest login. */
    @Test
    public void aRefusedSessionCheckFallsBackToAGuestLogin() throws Exception {
        StandIn.sign();
        StandIn.login();
        FeatureFlags.setPrivacyAgreed();
        int guestLogins = StubServer.requests("POST", "/api/v1/tokens").size();
        StubServer.setFailing("GET /api/v2/users/@me/games-playing", true);
        Robolectric.buildActivity(TvActivity.class).setup();
        assertTrue(StandIn.idle(() -> StubServer.requests("POST", "/api/v1/tokens").size() == guestLogins + 1));
        StubServer.setFailing("GET /api/v2/users/@me/games-playing", false);
        TvPushManager.getInstance().stopPushService();
    }

    /** The launcher starts the TV home with the caller's start flags as well as its own. */
    @Test
    public void theLauncherAddsTheCallersStartFlags() {
        TvActivityLauncher.INSTANCE.startTvActivity(RuntimeEnvironment.getApplication(), Intent.FLAG_ACTIVITY_NO_ANIMATION, null, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    private static Fragment shown(TvActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
