/*
 * Tests the native play screen, opened as the launch flow opens it. open() is the shared entry and
 * is also used by PlayMenuTest. It puts the user at home, switches native play on in the settings
 * store, lets GameStartView.startGame start the game, and builds PlayActivity from the intent that
 * call produced. The test then follows the launch to the gateway: the auth message, a ticket
 * naming the game, and an answer to a minimal SDP offer. It then drives the menu by key presses to
 * change quality and exit, and checks the release request and that the screen finishes.
 */
package com.netease.android.cloudgame.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.PcInputHandler;
import com.quavino.gaming.core.PcGamingView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * The native play screen as the launch flow opens it with native play on (its route with the game's code and
 * type) runs the launch pipeline against the stand-ins, and the stream it makes talks to the gateway stand-in; the
 * menu's quality change reaches the gateway, and exit releases the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayActivityTest {

    /**
     * One rule for the class; the user and records set by a test stay on the server for the next.
     */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    /** The play screen as the program opens it from a logged-in user's home: its route with the game's code and type. */
    public static ActivityController<PlayActivity> open(String gameCode, String gameType) {
        StandIn.home();
        Application app = RuntimeEnvironment.getApplication();
        // The launch flow's last step, with the server's native play setting on (as the settings sync writes it).
        app.getSharedPreferences("cg_setting_global_setting_tv", Context.MODE_PRIVATE).edit().putString("native_play_v1", "1").commit();
        GameStartView.startGame(app, gameCode, gameType);
        // Under Robolectric, startActivity only records the intent; it is taken here, and the
        // screen is built from it by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // setup() runs the activity through create, start and resume, so the launch pipeline
        // starts here.
        return Robolectric.buildActivity(PlayActivity.class, started).setup();
    }

    @Test
    public void aPcGamePlaysThroughThePlayScreen() throws Exception {
        // PC free time is given so that the launch does not stop at a time or payment check.
        StubServer.setUser("pc_free_time_left", 3600);
        PlayActivity play = open("fortress", "pc").get();
        // The home's start took up the stored session: the push stand-in got its token.
        assertTrue(StandIn.idle(() -> StubServer.pushMessages().stream().anyMatch(m -> m.contains("user-token"))));

        // Detect, bandwidth, queue and ticket run against the stand-in; the ticket's gateway gets the stream's auth.
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StandIn.gatewayCount("auth") == 1));
        // The first ticket's body must name the game code passed to open().
        assertTrue(StubServer.requests("POST", "/api/v2/tickets").get(0).body.contains("fortress"));
        // A PC game type gives the presenter a PcGamingView as its game delegate.
        assertTrue(play.getPresenter().getGameDelegate() instanceof PcGamingView);
        // A minimal offer with one video line; the stream must answer it exactly once.
        StubServer.sendGateway("{\"id\":\"o1\",\"op\":\"offer\",\"data\":{\"sdp\":\"v=0\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=sendrecv\\r\\n\"}}");
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StandIn.gatewayCount("answer") == 1));
        // A PC game's input handler is the PC one, on the PC stream's input.
        PcInputHandler pcInput = play.getPresenter().getTvHandler();
        assertNotNull(pcInput);
        // A non-null input field shows the handler is wired to the PC stream's input.
        assertNotNull(pcInput.input);

        // The menu key opens the menu; down to the quality item, right into its panel, up twice to low, OK.
        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_DOWN);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_UP);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_UP);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_CENTER);
        // The change reaches the gateway as one game_set_quality message carrying quality low.
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StubServer.gatewayMessages().stream()
                .anyMatch(m -> m.contains("\"op\":\"game_set_quality\"") && m.contains("\"quality\":\"low\""))));

        // In a PC game back is the game's (its right button): the menu's exit asks, and confirming releases the game
        // and closes the screen.
        play.findViewById(R.id.play_menu_exit).performClick();
        // The exit item opens a confirmation rather than closing at once.
        assertTrue(StandIn.idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        // Confirming releases the game as a DELETE on the user's games-playing entry for its code.
        assertTrue(StandIn.idle(() -> !StubServer.requests("DELETE", "/api/v2/users/@me/games-playing/fortress").isEmpty()));
        assertTrue(StandIn.idle(play::isFinishing));
        // Still one ticket: exiting did not start the game again.
        assertEquals(1, StubServer.requests("POST", "/api/v2/tickets").size());
    }
}
