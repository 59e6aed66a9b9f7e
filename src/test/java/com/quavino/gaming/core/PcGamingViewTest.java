/*
 * One test runs a PC stream view in a plain activity through its whole life against the stub
 * gateway. The steps are auth, an offer answered, an error passed to the delegate, a dropped
 * connection followed by a fresh auth, and the quit's DELETE. Each step waits with StandIn.idle on
 * the stub server's records, because the client acts only as the looper runs.
 */
package com.quavino.gaming.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.netease.cloudgame.tv.support.BooleanCallback;
import com.netease.cloudgame.tv.support.GameConfig;
import com.netease.cloudgame.tv.support.PushCallback;

import org.json.JSONObject;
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

/**
 * The play session: a PC game's stream view, on a ticket whose gateway is the stand-in, authenticates, answers the
 * gateway's offer through GameDelegate, hands a gateway error to its host, comes back after the gateway drops it, and
 * releases the game on quit. (PlayActivity, whose LaunchDelegate makes this view, is still out of the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PcGamingViewTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void aPcGameStreamTalksToTheGateway() throws Exception {
        // The TV home's start checks the stored session: the account goes into the app's config, which the stream's
        // auth reads.
        StandIn.home();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        PcGamingView view = new PcGamingView(host);
        // Index 0 puts the stream under any other view of the container, as StandIn.stream does
        // too.
        container.addView(view, 0);
        List<String> heard = new ArrayList<>();
        // Only onEvent records anything, as the event number and its second argument joined by a
        // space; the other callbacks play no part in these checks.
        view.setGameDelegate(new PushCallback() {
            @Override public void onNotify(String id, JSONObject data) { }
            @Override public void onPlayerInfo(String id, BooleanCallback cb) { }
            @Override public void onConnectionChanged(boolean connected) { }
            @Override public void onEvent(int event, String id, Object data) { heard.add(event + " " + id); }
        });
        GameConfig ticket = StandIn.ticket("fortress", "pc");
        view.start(0, ticket);

        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StandIn.gatewayCount("auth") == 1));
        // The first gateway message is the auth, and it carries the user id that StandIn.login
        // saved.
        assertTrue(StubServer.gatewayMessages().get(0).contains("\"user_id\":\"user-1\""));
        // An offer with one video section in its SDP is enough for the client to send exactly one
        // answer.
        StubServer.sendGateway("{\"id\":\"o1\",\"op\":\"offer\",\"data\":{\"sdp\":\"v=0\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=sendrecv\\r\\n\"}}");
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StandIn.gatewayCount("answer") == 1));

        StubServer.sendGateway("{\"id\":\"e1\",\"op\":\"error\",\"data\":{\"errcode\":510,\"errmsg\":\"idle\"}}");
        // A known code reaches the host with the client's own text for it.
        assertTrue(heard.toString(), StandIn.idle(() -> heard.size() == 1 && heard.get(0).startsWith("510 ") && heard.get(0).endsWith("[510]")));

        // 1 means exactly one open gateway connection was closed.
        assertEquals(1, StubServer.dropGateway());
        // The client waits a moment (on the clock, which a test moves) before it connects again, and authenticates anew.
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> {
            // Each check moves the clock 50 ms, so a reconnect delay comes due within the 200
            // rounds idle allows; a second auth shows the client connected again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return StandIn.gatewayCount("auth") == 2;
        }));

        view.quitGame(null);
        // quitGame with null releases the game through the DELETE on games-playing for fortress.
        assertTrue(StandIn.idle(() -> !StubServer.requests("DELETE", "/api/v2/users/@me/games-playing/fortress").isEmpty()));
    }
}
