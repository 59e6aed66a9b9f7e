package com.netease.android.cloudgame.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.event.MsgHomeTabSwitch;
import com.netease.android.cloudgame.tv.fragment.HomeFragment;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.CommonDialog;
import com.netease.cloudgame.tv.support.FeatureFlags;
import com.netease.cloudgame.tv.support.PrivacyFragment;
import com.netease.cloudgame.tv.support.TvPushManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** J2: the TV home asks for consent once, then its tabs switch pages on remote keys and post MsgHomeTabSwitch. */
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
    public void consentByItsKeyThenTabsSwitchOnRemoteKeys() {
        StandIn.sign();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        idle();
        assertTrue(shown(activity) instanceof PrivacyFragment);

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Fragment home = shown(activity);
        assertTrue(String.valueOf(home), home instanceof HomeFragment);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.title_view).getVisibility());

        EventBusFactory.GLOBAL.register(this);
        ViewPager pager = home.getView().findViewById(R.id.fragment_home_pager);
        assertEquals(1, pager.getCurrentItem());
        // The user is on the tab bar once the recommendations have come (which take focus when none is on a tab).
        home.getView().findViewById(R.id.fragment_home_btn_recommend).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(home.getView().findViewById(R.id.fragment_home_btn_mobile).hasFocus());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(HomeFragment.Tab.MOBILE), switched);
        EventBusFactory.GLOBAL.unregister(this);

        // Consent is asked once: the next start goes straight home.
        TvActivity again = Robolectric.buildActivity(TvActivity.class).setup().get();
        idle();
        assertTrue(shown(again) instanceof HomeFragment);
    }

    /** The servers under maintenance: their push error 1505 shows the home's maintenance dialog with the server's message. */
    @Test
    public void aMaintenancePushShowsTheMaintenanceDialog() throws Exception {
        StandIn.sign();
        FeatureFlags.setPrivacyAgreed();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        ApiVersionHelper.guestLogin(null);
        assertTrue(StandIn.idle(() -> StubServer.pushMessages().stream().anyMatch(m -> m.contains("guest-token"))));
        StubServer.sendPush("{\"id\":\"m1\",\"op\":\"error\",\"data\":{\"code\":1505,\"msg\":\"Under maintenance until noon.\"}}");
        assertTrue(StandIn.idle(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonDialog
                && f.getView() != null && "Under maintenance until noon.".contentEquals(((TextView) f.getView().findViewById(R.id.common_dialog_content)).getText()))));
        TvPushManager.getInstance().stopPushService();
    }

    private static Fragment shown(TvActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A remote key as the window delivers it: to the focused view, and unhandled arrows move focus (ViewRootImpl's navigation). */
    private static void press(TvActivity activity, int keyCode) {
        long now = SystemClock.uptimeMillis();
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        View focused = activity.getWindow().getDecorView().findFocus();
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : 0;
        if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        idle();
    }

    /** Runs the main looper while the stand-in's answers arrive. */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
