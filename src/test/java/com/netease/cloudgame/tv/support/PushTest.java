/*
 * Exercises the push path end to end. TvActivity, once privacy consent is given, opens the push
 * connection to StubServer. Pushes sent with StubServer.sendPush are then read back through
 * TvPushManager's push state, the QueueService from ServiceLocator and the title lantern's label.
 * The @After step stops the push service and clears StubServer's records, so the next test starts
 * from the idle state. The last test starts PushService directly with an account, binds a
 * PushCallback, and fires the scheduled alarm to check that the keep-alive connects again.
 */
package com.netease.cloudgame.tv.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.android.cloudgame.enhance.push.JobSchedulerService;
import com.netease.android.cloudgame.enhance.push.PushCallback;
import com.netease.android.cloudgame.enhance.push.PushService;
import com.netease.android.cloudgame.enhance.push.RemoteService;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * A login opens the push connection; the stand-in's queue and game pushes change the push state, the queue
 * service's answers and the home's lantern. The push service, started with an account, hands the stand-in's messages
 * to its bound clients and its notification, and its alarm's keep-alive connects again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * As a ClassRule, one StandIn wraps every test in this class.
     */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    /** As at logout: the push connection closes and its state (a static of the process) goes back to idle. */
    @After
    public void stopPush() {
        // Stopping also empties the queue's game code, as aLogoutClearsTheQueuedSession asserts.
        TvPushManager.getInstance().stopPushService();
        // Clears StubServer's records so the next test's waits, such as the guest-token check and
        // authCount, only see its own messages.
        StubServer.clearRecords();
    }

    @Test
    public void queueAndGamePushesReachThePushStateAndTheLantern() throws Exception {
        // StandIn.sign runs before the activity is built. setPrivacyAgreed lets the push start
        // without the consent screen the third test passes with a key press.
        StandIn.sign();
        FeatureFlags.setPrivacyAgreed();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // The lantern is looked up only once it exists; until then findViewById returns null.
        assertTrue(StandIn.idle(() -> activity.findViewById(R.id.view_title_lantern) != null));
        View lantern = activity.findViewById(R.id.view_title_lantern);
        // Hidden while there is no queue and no game.
        assertEquals(View.GONE, lantern.getVisibility());

        // The push connection counts as up once a message carrying the guest token has reached
        // StubServer.
        assertTrue("push connected", StandIn.idle(() -> StubServer.pushMessages().stream().anyMatch(m -> m.contains("guest-token"))));
        QueueService queue = ServiceLocator.get(QueueService.class);

        // Each push is JSON with id, op and data; op selects the handling, and this queue_status
        // moves the push state to queuing.
        StubServer.sendPush("{\"id\":\"q1\",\"op\":\"queue_status\",\"data\":{\"game_code\":\"racer\",\"game_name\":\"Sky Racer\",\"ranking\":3,\"ranking_time\":60}}");
        assertTrue(StandIn.idle(queue::isInQueue));
        assertEquals("queuing", TvPushManager.getInstance().getPushState().state);
        assertEquals("3/3", queue.getQueueInfo());
        // The game code comes from the queue push's game_code before any game runs.
        assertEquals("racer", queue.getPlayingGameCode());
        // The lantern becomes visible with the first queue state; its label then follows the state
        // through Queuing, Your turn and In game.
        assertEquals(View.VISIBLE, lantern.getVisibility());
        assertEquals("Queuing", ((TextView) lantern.findViewById(R.id.view_title_button_text)).getText().toString());

        // queue_success moves the queue to ready; expire_seconds is sent but nothing here checks
        // it.
        StubServer.sendPush("{\"id\":\"q2\",\"op\":\"queue_success\",\"data\":{\"game_code\":\"racer\",\"game_name\":\"Sky Racer\",\"expire_seconds\":30}}");
        assertTrue(StandIn.idle(queue::isQueueReady));
        assertEquals("Your turn", ((TextView) lantern.findViewById(R.id.view_title_button_text)).getText().toString());

        // A games_playing_status that lists the queued code as running moves the queue service to
        // playing.
        StubServer.sendPush("{\"id\":\"g1\",\"op\":\"games_playing_status\",\"data\":{\"games_playing\":[{\"game_code\":\"racer\",\"status\":\"running\"}]}}");
        assertTrue(StandIn.idle(queue::isGamePlaying));
        assertEquals("In game", ((TextView) lantern.findViewById(R.id.view_title_button_text)).getText().toString());
    }

    /** A logout while queuing leaves no session behind: the game of the queue is no longer the session's. */
    @Test
    public void aLogoutClearsTheQueuedSession() throws Exception {
        StandIn.sign();
        FeatureFlags.setPrivacyAgreed();
        Robolectric.buildActivity(TvActivity.class).setup();
        assertTrue("push connected", StandIn.idle(() -> StubServer.pushMessages().stream().anyMatch(m -> m.contains("guest-token"))));
        QueueService queue = ServiceLocator.get(QueueService.class);
        // This queue_status has no game_name, yet it still sets the queue state and the game code.
        StubServer.sendPush("{\"id\":\"q4\",\"op\":\"queue_status\",\"data\":{\"game_code\":\"racer\",\"ranking\":2,\"ranking_time\":30}}");
        assertTrue(StandIn.idle(queue::isInQueue));
        assertEquals("racer", queue.getPlayingGameCode());

        // Called directly, as a logout does, before the @After step would call it again.
        TvPushManager.getInstance().stopPushService();
        assertEquals("idle", TvPushManager.getInstance().getPushState().state);
        // After stopping, the game code is the empty string, not null.
        assertEquals("", queue.getPlayingGameCode());
    }

    /** A malformed message is dropped (no message, no state change) and the connection goes on; a kick logs out and closes it. */
    @Test
    public void aMalformedPushIsIgnoredAndAKickEndsTheSession() throws Exception {
        StandIn.sign();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // Waiting for the fragment makes sure the start screen is showing before the key press.
        assertTrue(StandIn.idle(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null));
        // Down and up share one timestamp and form a single DPAD_CENTER press, which gives
        // consent, as the next assert shows.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        // Here consent comes from the UI, so the push connection can only start after the press.
        assertTrue("consent given", StandIn.idle(FeatureFlags::isPrivacyAgreed));
        assertTrue("push connected", StandIn.idle(() -> StubServer.pushMessages().stream().anyMatch(m -> m.contains("guest-token"))));

        // Cut off right after "data":, so the message is not valid JSON.
        StubServer.sendPush("{\"id\":\"m1\",\"op\":\"queue_status\",\"data\":");
        // The result is ignored: the condition is never true, so this only lets pending work run
        // for the whole wait before the checks.
        StandIn.idle(() -> false);
        // The token is still there, so the malformed message did not end the session.
        assertTrue(ApiVersionHelper.hasToken());
        assertEquals("idle", TvPushManager.getInstance().getPushState().state);

        // An error op with code 1006 ends the session: the wait below requires the token to be
        // gone.
        StubServer.sendPush("{\"id\":\"k1\",\"op\":\"error\",\"data\":{\"code\":1006,\"msg\":\"signed in elsewhere\"}}");
        assertTrue("logged out", StandIn.idle(() -> !ApiVersionHelper.hasToken()));
        // The app's push connection is closed: a queue push no longer reaches the push state.
        StubServer.sendPush("{\"id\":\"q3\",\"op\":\"queue_status\",\"data\":{\"game_code\":\"racer\",\"ranking\":2,\"ranking_time\":30}}");
        // Same never-true wait, giving the delivered push time to be handled if anything still
        // listened.
        StandIn.idle(() -> false);
        // Still idle, so after the kick the app's connection no longer handles queue pushes.
        assertEquals("idle", TvPushManager.getInstance().getPushState().state);
    }

    @Test
    public void pushServiceHandsMessagesToItsClientsAndItsAlarmReconnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The extras give the service foreground mode, the user id and the token. The push URL is
        // StubServer's base with the leading http turned into ws, plus /push/ws.
        Intent start = new Intent(app, PushService.class).putExtra("foreground", true)
                .putExtra("URL", StubServer.baseUrl().replaceFirst("^http", "ws") + "/push/ws").putExtra("UID", "user-1").putExtra("TOKEN", "user-token");
        // create() and startCommand(0, 1) run onCreate and then onStartCommand with flags 0 and
        // start id 1.
        PushService service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
        List<String> received = new CopyOnWriteArrayList<>();
        ((RemoteService) service.onBind(start)).register(new PushCallback() {
            // The callback's own Binder is what asBinder returns, giving it an IBinder identity
            // when registered.
            private final Binder binder = new Binder();

            @Override
            public void onMessage(String message) {
                received.add(message);
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        });
        // authCount of 1 means the service has authenticated once with the token it was started
        // with.
        assertTrue("connected", StandIn.idle(() -> authCount() == 1));
        String toast = "{\"id\":\"t1\",\"op\":\"toast\",\"data\":{\"msg\":\"hello\"}}";
        // The message is expected unchanged both at the callback and in the notification's text.
        StubServer.sendPush(toast);
        assertTrue(StandIn.idle(() -> received.contains(toast)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's android.text extra holds the whole message string.
        assertEquals(toast, shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));

        // A job for JobSchedulerService is pending as well; only its service class is checked.
        assertEquals(JobSchedulerService.class.getName(), ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs().get(0).getService().getClassName());
        // Sending the next alarm's PendingIntent runs the keep-alive at once, and the service
        // authenticates a second time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        assertTrue("connected again", StandIn.idle(() -> authCount() == 2));
    }

    /**
     * Counts messages that contain both the "auth" key and user-token, so auth sent with the guest
     * token in other tests is not counted.
     */
    private static long authCount() {
        return StubServer.pushMessages().stream().filter(m -> m.contains("\"auth\"") && m.contains("user-token")).count();
    }
}
