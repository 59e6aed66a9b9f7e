/*
 * Tests what happens after GameStartView.postLaunchEvent is posted from the TV activity. A
 * logged-in user with free time confirms a dialog and reaches the H5 GameActivity, and a guest is
 * sent to QR login. A game with several channels opens GameServerActivity first. Maintenance,
 * missing free time, another running game and a queue each stop at their own dialog. Every test
 * starts from a reset StubServer and StandIn.sign(), with user state set through setUser. shown()
 * waits for a fragment of a type, and text() collects text views by exact text. @After destroys
 * the activity and stops the static push service.
 */
package com.netease.android.cloudgame.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.netease.android.cloudgame.GameActivity;
import com.netease.android.cloudgame.GameServerActivity;
import com.netease.android.cloudgame.account.fragment.LoginQrFragment;
import com.netease.android.cloudgame.play.view.dialog.GameConfirmDialog;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.android.cloudgame.tv.dialog.PaymentReminderDialogFragment;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.CommonDialog;
import com.netease.cloudgame.tv.support.ConfirmDialog;
import com.netease.cloudgame.tv.support.QueuingDialogFragment;
import com.netease.cloudgame.tv.support.TvPushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * A game is launched from the TV activity (the launch view is on every screen of it); the checks run against the
 * stand-in, which grants no free time unless a test sets it, and end in the H5 play screen or stop at their dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

    /**
     * One rule for the class; freshServer resets its state before every test instead.
     */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    /**
     * Set by home() and destroyed by close(); each test calls home() exactly once.
     */
    private ActivityController<TvActivity> controller;

    @Before
    public void freshServer() throws Exception {
        // Reset before every test, so each test sets up the free time, errors and running games it
        // needs itself.
        StubServer.reset();
        StandIn.sign();
    }

    /** As when the process ends: the screen's views leave the event bus and the push state (a static) goes back to idle. */
    @After
    public void close() {
        controller.destroy();
        TvPushManager.getInstance().stopPushService();
    }

    @Test
    public void aLoggedInUserLaunchesAGameAndReachesTheH5PlayScreen() throws Exception {
        // Logged in, with free time for a mobile game, so no stop stands between launch and play.
        StandIn.login();
        StubServer.setUser("free_time_left", 3600);
        TvActivity home = home();

        GameStartView.postLaunchEvent("racer", "mobile", false);
        Dialog dialog = null;
        // A hand-made poll: up to 100 rounds, about five seconds, each sleeping 50 ms for work off
        // the main thread and then idling the main looper, until a shown GameConfirmDialog is the
        // latest dialog.
        for (int i = 0; i < 100 && !(dialog instanceof GameConfirmDialog && dialog.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        // On failure, the message names whichever dialog came up instead.
        assertTrue(String.valueOf(dialog), dialog instanceof GameConfirmDialog);
        // The game detail is fetched before the confirmation appears.
        assertFalse(StubServer.requests("GET", "/api/v2/games/racer").isEmpty());
        dialog.findViewById(R.id.alert_confirm).performClick();
        Intent started = null;
        // The same poll, this time for the activity that the confirmation starts.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(started);
        // The H5 play screen is the landscape GameActivity, and its URL is the stub's
        // indexapp.html with the game code, for example code=racer.
        assertEquals(GameActivity.LandscapeGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StubServer.baseUrl() + "/indexapp.html?code=racer", started.getStringExtra("URL"));
    }

    @Test
    public void aGuestWithoutFreeTimeIsAskedToLogIn() throws Exception {
        // A guest with no free time, since the server grants none unless a test sets it.
        TvActivity home = home();
        GameStartView.postLaunchEvent("racer", "mobile", false);
        assertNotNull(shown(home, LoginQrFragment.class));
        // The login page has already asked for a token, as in QrLoginTest.
        assertFalse(StubServer.requests("POST", "/api/v1/tokens").isEmpty());
    }

    /** The game detail's stops: more than one channel opens the server picker, whose channel launches; maintenance shows the server's tips. */
    @Test
    public void theGameDetailOpensTheServerPickerOrTheMaintenanceDialog() throws Exception {
        StandIn.login();
        TvActivity home = home();
        // A PC game with several channels, launched with the last flag true, opens the server
        // picker.
        GameStartView.postLaunchEvent("legion", "pc", true);
        Intent[] picker = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the poll keeps it in the array
        // once it appears.
        assertTrue(StandIn.idle(() -> (picker[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(GameServerActivity.class.getName(), picker[0].getComponent().getClassName());
        // The picker is built by hand from its intent, as Robolectric only records the start.
        GameServerActivity servers = Robolectric.buildActivity(GameServerActivity.class, picker[0]).setup().get();
        assertEquals("Iron Legion", ((TextView) servers.findViewById(R.id.gameName)).getText().toString());
        assertEquals(servers.getString(R.string.pc), ((TextView) servers.findViewById(R.id.gameType)).getText().toString());
        // The channels load asynchronously, so the poll waits until one reads South server.
        assertTrue(StandIn.idle(() -> !text(servers.findViewById(R.id.recyclerView), "South server").isEmpty()));
        text(servers.findViewById(R.id.recyclerView), "South server").get(0).performClick();
        // Picking a channel closes the picker at once.
        assertTrue(servers.isFinishing());
        // The launch goes on with the chosen channel: a remaining-time request, then the detail of
        // that channel's game code.
        assertTrue(StandIn.idle(() -> !StubServer.requests("GET", "/api/v2/game_time_remain").isEmpty()));
        assertFalse(StubServer.requests("GET", "/api/v2/games/legion-south").isEmpty());

        JsonObject tips = new JsonObject();
        tips.addProperty("maintenance_tips", "Back at noon.");
        // Every game detail now fails with code 1505 and carries maintenance_tips in its data.
        StubServer.setError("GET /api/v2/games/{game_code}", 1505, "Under maintenance", tips);
        GameStartView.postLaunchEvent("racer", "mobile", false);
        // The maintenance stop shows those tips in a CommonDialog.
        assertFalse(text(shown(home, CommonDialog.class).getView(), "Back at noon.").isEmpty());
    }

    /** The account's stops: no free time for a mobile game shows the payment reminder; with free time, another game running asks to switch. */
    @Test
    public void noFreeTimeRemindsToPayAndAnotherRunningGameAsksToSwitch() throws Exception {
        StandIn.login();
        TvActivity home = home();
        GameStartView.postLaunchEvent("racer", "mobile", false);
        // With no free time, a mobile launch shows the payment reminder with REMINDER_TYPE 1.
        assertEquals(1, shown(home, PaymentReminderDialogFragment.class).requireArguments().getInt("REMINDER_TYPE"));
        // Dismissed so that the second launch's dialog is not behind it.
        shown(home, PaymentReminderDialogFragment.class).dismiss();

        StubServer.setUser("free_time_left", 3600);
        // Another game is running now, so the next launch asks to switch, naming that game's name.
        StubServer.startPlaying("tiles");
        GameStartView.postLaunchEvent("racer", "mobile", false);
        assertFalse(text(shown(home, ConfirmDialog.class).getView(), home.getString(R.string.launch_switch_running_game_message, "Tile Garden")).isEmpty());
    }

    /** A queue notice of the push fetches the media servers and shows the queue dialog; launching the queued game shows it too. */
    @Test
    public void theQueueShowsTheQueueDialog() throws Exception {
        TvActivity home = home();
        // A guest session with a null argument; the poll waits until the push has its token, so
        // the queue notice below reaches the app.
        ApiVersionHelper.guestLogin(null);
        assertTrue(StandIn.idle(() -> StubServer.pushMessages().stream().anyMatch(m -> m.contains("guest-token"))));
        // A queue_status notice for racer, at rank 3.
        StubServer.sendPush("{\"id\":\"q1\",\"op\":\"queue_status\",\"data\":{\"game_code\":\"racer\",\"game_name\":\"Sky Racer\",\"game_type\":\"mobile\",\"ranking\":3,\"ranking_time\":60,\"game_platforms\":[6]}}");
        // The dialog is dismissed only after the media servers were asked for, as the check below
        // confirms.
        shown(home, QueuingDialogFragment.class).dismiss();
        assertFalse(StubServer.requests("GET", "/api/v2/media-servers").isEmpty());
        // dismiss() removes the fragment through a transaction that runs later, so its removal is
        // polled.
        assertTrue(StandIn.idle(() -> home.getSupportFragmentManager().getFragments().stream().noneMatch(QueuingDialogFragment.class::isInstance)));

        StubServer.setUser("free_time_left", 3600);
        // Launching the game that is queued shows the queue dialog again instead of starting it.
        GameStartView.postLaunchEvent("racer", "mobile", false);
        assertNotNull(shown(home, QueuingDialogFragment.class));
    }

    /**
     * Keeps the controller so close() can destroy this test's activity.
     */
    private TvActivity home() {
        controller = Robolectric.buildActivity(TvActivity.class).setup();
        return controller.get();
    }

    /** The fragment of that type that the activity shows, once it shows one. */
    private static <T extends Fragment> T shown(TvActivity activity, Class<T> type) throws InterruptedException {
        // An array lets the lambda hand its find out of the poll.
        Object[] found = new Object[1];
        // A plain fragment counts as soon as it is added; a DialogFragment counts only once its
        // view exists, so callers can read getView().
        boolean ok = StandIn.idle(() -> (found[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null && (!(found[0] instanceof DialogFragment) || ((Fragment) found[0]).getView() != null));
        // On failure, the message lists the requests the server saw.
        assertTrue(type.getSimpleName() + " after " + StubServer.requests(), ok);
        return type.cast(found[0]);
    }

    /** The text views under view that show text. */
    private static List<TextView> text(View view, String text) {
        // A depth-first walk that returns every match, in tree order.
        List<TextView> found = new ArrayList<>();
        // The whole text must be equal; a text view that only contains the string does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        // The instanceof test in the loop condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(text(((ViewGroup) view).getChildAt(i), text));
        }
        return found;
    }
}
