/*
 * A JUnit class rule that runs the stub server while a test class runs and gives the app its
 * address through a system property. Its helpers are meant to be called in order: sign and login
 * (or home, which does both and starts the TV home), then stream or ticket, then idle, idleTurns
 * or press to let the app's main-looper work run. gatewayCount and inputCommands read back what
 * StubServer's gateway received, by plain text match on the JSON. All state lives in StubServer
 * and in the app's own statics, so nothing here belongs to an instance.
 */
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.FeatureFlags;
import com.netease.cloudgame.tv.support.GameConfig;
import com.netease.cloudgame.tv.support.UrlBuilder;
import com.netease.cloudgame.tv.support.UserSessionResponse;
import com.netease.cloudgame.tv.support.VideoSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The job tests' shared set-up: as a {@code @ClassRule}, the stand-in server answers as the app's API; the package
 * gets the signer an installed one carries, a user can log in, and a test waits on the main looper for the program.
 */
public class StandIn extends ExternalResource {

    @Override
    protected void before() throws Exception {
        // StubServer.start's return value becomes the API property, so the app's calls that read
        // it reach the server just started.
        System.setProperty(UrlBuilder.API_PROPERTY, StubServer.start());
    }

    @Override
    protected void after() {
        try {
            StubServer.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Cleared so a later test class does not read the address of a stopped server.
        System.clearProperty(UrlBuilder.API_PROPERTY);
    }

    /** An installed package always carries its signer (a debug one here); Robolectric's has none. */
    public static void sign() {
        // Replaces the signature list in the package info that the shadow package manager holds
        // for this app with one fixed signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0123")};
    }

    /** A user logged in as the QR login leaves one. */
    public static void login() {
        // The token and user id are what the stream's auth later sends; PcGamingViewTest checks
        // for user-1.
        UserSessionResponse session = new UserSessionResponse();
        session.token = "user-token";
        session.userId = "user-1";
        ApiVersionHelper.saveSession(session);
        ApiVersionHelper.setLoginState(1);
    }

    /** A returning user's start: signed, logged in, consent given, the TV home started (it takes up the stored session). */
    public static void home() {
        sign();
        login();
        // Consent is recorded before the home starts; setup takes the activity through create,
        // start and resume, and the controller is not kept, so it is never destroyed here.
        FeatureFlags.setPrivacyAgreed();
        Robolectric.buildActivity(TvActivity.class).setup();
    }

    /**
     * A stream view made in a plain activity, placed under the screen's other views as the play screen places it and
     * started on the stand-in's ticket for the game; it returns once the gateway has the stream's auth.
     */
    public static <V extends View & VideoSession> V stream(Function<Activity, V> make, String gameCode, String gameType)
            throws InterruptedException {
        // A fresh plain activity on each call, with a FrameLayout as its content.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        V view = make.apply(host);
        container.addView(view, 0);
        view.start(0, ticket(gameCode, gameType));
        // Waits for the first auth message; if none arrives within idle's limit, the caller gets
        // an AssertionError listing everything the gateway saw.
        if (!idle(() -> gatewayCount("auth") > 0)) {
            throw new AssertionError("no auth at the gateway: " + StubServer.gatewayMessages());
        }
        return view;
    }

    /** Runs the main looper until the condition holds (about ten seconds at most). */
    public static boolean idle(BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper for the given turns, each 100 ms of its clock (and 50 ms of real time), so that delayed work comes due. */
    public static void idleTurns(int turns) {
        // The real sleep comes first so work posted from other threads is queued before the clock
        // moves; three turns move the clock 300 ms.
        for (int i = 0; i < turns; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A remote key as the window delivers it: to the focused view, and unhandled arrows move focus (ViewRootImpl's navigation). */
    public static void press(Activity activity, int keyCode) {
        long now = SystemClock.uptimeMillis();
        // The key goes down through the activity; handled tells whether any view consumed it.
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        View focused = activity.getWindow().getDecorView().findFocus();
        // Only the four arrows map to a focus direction; any other key gives 0 and never moves
        // focus.
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        // Focus moves only for an arrow no view handled, and only when a view lies in that
        // direction.
        if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        // Twenty turns move the clock 2 s, so work the key delayed has come due before press
        // returns.
        idleTurns(20);
    }

    /** How many messages of this op the gateway stand-in has received. */
    public static long gatewayCount(String op) {
        // Counts messages by substring, so it matches only JSON written as "op":"<op>" with no
        // spaces around the colon.
        return StubServer.gatewayMessages().stream().filter(m -> m.contains("\"op\":\"" + op + "\"")).count();
    }

    /** The input messages the gateway stand-in has received. */
    public static List<String> inputCommands() {
        return StubServer.gatewayMessages().stream().filter(m -> m.contains("\"op\":\"input\""))
                .collect(Collectors.toList());
    }

    /** A launch ticket of the game whose gateway is the stand-in's. */
    public static GameConfig ticket(String gameCode, String gameType) {
        GameConfig ticket = new GameConfig();
        ticket.gameCode = gameCode;
        ticket.gameType = gameType;
        ticket.gatewayUrl = StubServer.gatewayUrl();
        ticket.region = "local";
        return ticket;
    }
}
