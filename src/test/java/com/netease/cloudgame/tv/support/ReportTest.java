/*
 * The first test goes from a guest login to a pushed upload_log request and follows it through
 * StubServer's recorded requests. It checks the file upload with its token header, then the
 * uploaded-log result, then a behaviour report, a client-error report and a cached play event. The
 * second test calls the process's default uncaught-exception handler directly. It checks that the
 * handler starts EscapeTunnelActivity, whose screen shows the exception's trace.
 */
package com.netease.cloudgame.tv.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.android.cloudgame.crash.EscapeTunnelActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * The log the app writes is uploaded when the stand-in's push asks for it; a behaviour report and an error report
 * reach the stand-in and a play event is cached; a crash shows the crash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void pushedUploadRequestUploadsTheLogAndReportsReachTheStandIn() throws Exception {
        LgInit.initLogger(false); // as the API set-up opens the log when reporting is on
        // Logged before the login, so the uploaded file must include lines written before the
        // upload was asked for.
        Logger.info("ReportTest", "a line to upload");
        // No callback is passed; the waits that follow depend on this login.
        ApiVersionHelper.guestLogin(null);
        // The push's auth answer makes the log uploader ask the server to pull the logs.
        assertTrue(StandIn.idle(() -> !StubServer.requests("POST", "/api/v2/upload_log").isEmpty()));
        // In seconds; the pushed range runs from an hour before now to an hour after.
        long now = System.currentTimeMillis() / 1000;
        // The push names the user, the time range and a token; the app sends that token back as
        // the X-Fp-Token header of the file upload.
        StubServer.sendPush("{\"id\":\"u1\",\"op\":\"upload_log\",\"data\":{\"user_id\":\"guest-1\",\"start_time\":" + (now - 3600)
                + ",\"end_time\":" + (now + 3600) + ",\"token\":\"fp-token\"}}");
        assertTrue(StandIn.idle(() -> !StubServer.requests("POST", "/api/v1/uploaded-log").isEmpty()));
        // Read only after the uploaded-log request was seen; the test expects the file upload to
        // be recorded by then.
        StubServer.Request file = StubServer.requests("POST", "/fp/cgc/upload").get(0);
        assertEquals("fp-token", file.headers.get("X-Fp-Token"));
        assertTrue(file.body.contains("a line to upload"));
        String result = StubServer.requests("POST", "/api/v1/uploaded-log").get(0).body;
        // The result must name the user and the path of the uploaded file.
        assertTrue(result, result.contains("guest-1") && result.contains("/fp/cgc/files/log.xlog"));

        BehaviorReporter.reportEvent("plogin");
        assertTrue(StandIn.idle(() -> StubServer.requests().stream().anyMatch(r -> r.path.endsWith("/behaviors") && r.body.contains("plogin"))));
        // 1006 is passed as the error code and must appear in the body sent to client-errors.
        NApiHelper.getExecutor().report(1006, Collections.singletonMap("reason", "test"));
        assertTrue(StandIn.idle(() -> !StubServer.requests("POST", "/api/v2/client-errors").isEmpty()));
        assertTrue(StubServer.requests("POST", "/api/v2/client-errors").get(0).body.contains("1006"));
        // No request is awaited for this event; the check is that a cache file appears under
        // files/ncg_report/user_v2.
        NApiHelper.getExecutor().reportEvent("mini_run", Collections.singletonMap("game_code", "racer"));
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ncg_report/user_v2");
        assertTrue(StandIn.idle(cache::exists));
    }

    @Test
    public void aCrashShowsTheCrashScreen() throws Exception {
        // Calls the installed default handler on the test thread with a made-up exception, instead
        // of letting a thread die.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The handler starts the crash screen with an Intent, read back from Robolectric's queue
        // of started activities.
        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EscapeTunnelActivity.class.getName(), crash.getComponent().getClassName());
        // The screen is built from that same Intent, so whatever it carries about the crash
        // reaches the activity.
        EscapeTunnelActivity screen = Robolectric.buildActivity(EscapeTunnelActivity.class, crash).setup().get();
        // The trace is the second child of the content view's first child; a change to that layout
        // moves it.
        TextView trace = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(trace.getText().toString(), trace.getText().toString().contains("IllegalStateException: boom"));
    }
}
