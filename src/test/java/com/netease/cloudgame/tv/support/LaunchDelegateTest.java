/*
 * Drives a full launch of a mobile game and then a PC game into one container. It checks what the
 * LaunchListener reports, which view ends up in the container, and what StubServer records at the
 * gateway. The launch helper builds LaunchParams, wraps the container in a LaunchDelegate and
 * hands both to the Launcher singleton. Results come back through the listener into a list, which
 * the test polls with StandIn.idle until the Launcher's handlingTask is null. Both launches reuse
 * one container, so the final child-count check depends on the PC launch coming second.
 */
package com.netease.cloudgame.tv.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.quavino.gaming.core.GamingView;
import com.quavino.gaming.core.PcGamingView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * The launch's end: as PlayPresenter starts a game, the Launcher runs its steps against the stand-in and hands the
 * ticket to LaunchDelegate, whose stream view (GamingView for a mobile game) authenticates at the gateway and answers
 * its offer, and its clipboard follows the cloud device's; a PC game launched in the same container takes the place
 * of that view with one PcGamingView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class LaunchDelegateTest {

    /**
     * As a ClassRule, the StandIn wraps the whole class, so every test here runs inside the same
     * StandIn and StubServer.
     */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    /** Launches the game as PlayPresenter does; what the launch ends with is added to the list. */
    private static void launch(FrameLayout container, String code, String type, List<Object> ended) {
        // Only the game code and type are set; every other LaunchParams field keeps its default.
        LaunchParams param = new LaunchParams();
        param.gameCode = code;
        param.gameType = type;
        LaunchListener listener = new LaunchListener() {
            @Override public void onProgress(DetectStatus status, int progress) { }
            // Code 0 records the session object itself, so its type can be asserted. Any other
            // code is recorded as "code message": code 3 with "busy" becomes "3 busy". A failed
            // launch then shows in the assertion text instead of failing on a cast.
            @Override public void onResult(int c, String message, VideoSession session, String extra) { ended.add(c == 0 ? session : c + " " + message); }
            // A queue tag is recorded too, so a launch that ends queued still makes the list
            // non-empty and then fails the instanceof check that follows.
            @Override public void onQueuing(ConfigTag queue) { ended.add(queue); }
        };
        // The delegate is given the container its stream view is placed in, and carries the
        // listener that receives the launch's end.
        Launcher.getInstance().proceed(new DetectRequest(param, new LaunchDelegate(container, listener)));
    }

    @Test
    public void aMobileGameLaunchStreamsInAGamingViewAndAPcGameTakesItsPlace() throws Exception {
        // Runs first, so the activity and the launch below start from StandIn's home state.
        StandIn.home();
        // setup() takes the activity through create, start and resume, so the container sits in a
        // resumed window before the launch adds its view.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);

        // The mobile view's debug tools keep the clipboard in step with the cloud device's.
        AppConfig.getInstance().getConfig().debugMonitorEnabled = true;
        List<Object> ended = new ArrayList<>();
        launch(container, "racer", "mobile", ended);
        // The wait also requires handlingTask to be null, so the later PC launch starts with no
        // task still in the Launcher's hands.
        assertTrue(ended.toString(), StandIn.idle(() -> !ended.isEmpty() && Launcher.getInstance().handlingTask == null));
        assertTrue(ended.toString(), ended.get(0) instanceof GamingView);
        // The view reported to the listener is the same object the delegate put into the
        // container, as its first child.
        assertSame(ended.get(0), container.getChildAt(0));
        // Exactly one auth message is required: a second auth would leave the count at 2 and the
        // wait would end false.
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StandIn.gatewayCount("auth") == 1));
        // The first recorded gateway message must name the launched game code, racer, as JSON.
        assertTrue(StubServer.gatewayMessages().get(0).contains("\"game_code\":\"racer\""));
        // Once connected, the stream reports the game it plays with this device's details.
        assertTrue(StandIn.idle(() -> StubServer.requests("POST", "/api/v2/users/@me/games-playing/racer").stream().anyMatch(r -> r.body.contains("device_info"))));
        // The offer carries a minimal SDP with one video line marked sendrecv. The view has to
        // answer it before the clipboard exchange below.
        StubServer.sendGateway("{\"id\":\"o1\",\"op\":\"offer\",\"data\":{\"sdp\":\"v=0\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=sendrecv\\r\\n\"}}");
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StandIn.gatewayCount("answer") == 1));

        // The cloud's copied text (input 21) reaches this device's clipboard; text copied here goes to the cloud (event 29).
        ClipboardManager clipboard = (ClipboardManager) host.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The connected state is sent before the clipboard command, so the view has seen it when
        // command 21 arrives.
        StubServer.sendGateway("{\"op\":\"input\",\"data\":{\"state\":\"connected\"}}");
        StubServer.sendGateway("{\"op\":\"input\",\"data\":{\"cmd\":\"21 from cloud\"}}");
        // contentEquals compares the clip's CharSequence text without requiring it to be a String.
        assertTrue(StandIn.idle(() -> clipboard.hasPrimaryClip() && "from cloud".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText())));
        // The clip's label is empty; only its text is checked at the gateway.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "from tv"));
        // The space in the copied text appears as "+" in the message, so "from tv" is matched as
        // "29 from+tv".
        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StubServer.gatewayMessages().stream().anyMatch(m -> m.contains("29 from+tv"))));
        // Text that reached the clipboard from the cloud is not echoed back as event 29.
        assertTrue(StubServer.gatewayMessages().stream().noneMatch(m -> m.contains("29 from+cloud")));

        // A fresh list keeps the second launch's result apart from the first.
        List<Object> next = new ArrayList<>();
        // Same container as the mobile launch, so the PC view has to replace the GamingView rather
        // than sit beside it.
        launch(container, "fortress", "pc", next);
        assertTrue(next.toString(), StandIn.idle(() -> !next.isEmpty() && Launcher.getInstance().handlingTask == null));
        assertTrue(next.toString(), next.get(0) instanceof PcGamingView);
        // Exactly one child means the GamingView was removed when the PcGamingView went in.
        assertEquals(1, container.getChildCount());
        assertSame(next.get(0), container.getChildAt(0));
    }

    /** The launch's speed test downloads from a plain http URL (the stand-in's) and reports the rate it measured. */
    @Test
    public void theSpeedTestMeasuresAPlainHttpUrl() {
        List<Object> measured = new ArrayList<>();
        // The callback records bps on success and the error otherwise, so a failure shows up as a
        // non-Long entry in the assertion message.
        SpeedTestFacade.createRequest(StubServer.baseUrl() + "/api/v2/speed-configs", (url, bps, error) -> measured.add(error == null ? bps : error));
        // A fixed 30 turns instead of a condition. The size check below wants exactly one
        // callback, so a second call within these turns would fail it.
        StandIn.idleTurns(30);
        assertEquals(1, measured.size());
        // The Long check rules out a recorded error, and a rate above 0 shows some data was
        // measured.
        assertTrue(measured.toString(), measured.get(0) instanceof Long && (Long) measured.get(0) > 0);
    }
}
