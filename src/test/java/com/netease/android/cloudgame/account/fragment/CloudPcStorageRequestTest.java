/*
 * Sends the request twice through its builder and waits for either callback to set a shared
 * outcome. The first call goes to a known path with two parameters, the second to a path the
 * server does not have.
 */
package com.netease.android.cloudgame.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.UrlBuilder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The C-drive reset request, as CloudPcSettingFragment sends it, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPcStorageRequestTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void resetReachesTheServerAndAnUnknownPathReachesTheErrorCallback() throws Exception {
        // The plain Application from @Config is set into CGApp by hand before any request is
        // built.
        CGApp.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // Records are cleared so that exactly one DELETE is counted for this request.
        StubServer.clearRecords();
        AtomicReference<String> outcome = new AtomicReference<>();
        new CloudPcStorageRequest(UrlBuilder.build("/api/v2/cloud-pc-storage"))
                .addParam("is_high", true)
                .addParam("is_super", false)
                .onSuccess(result -> outcome.set("ok"))
                .onError((code, msg, data) -> outcome.set("error " + code))
                .execute();
        await(outcome);
        assertEquals("ok", outcome.get());
        List<StubServer.Request> received = StubServer.requests("DELETE", "/api/v2/cloud-pc-storage");
        assertEquals(1, received.size());
        // Body and query are joined because the parameters may travel in either. The check passes
        // if both is_high and true appear anywhere in the result.
        String sent = received.get(0).body + received.get(0).query;
        assertTrue(sent, sent.contains("is_high") && sent.contains("true"));

        outcome.set(null);
        new CloudPcStorageRequest(UrlBuilder.build("/api/v2/no-such-path"))
                .onSuccess(result -> outcome.set("ok"))
                .onError((code, msg, data) -> outcome.set("error " + code))
                .execute();
        await(outcome);
        // The server's 404 reaches onError as its code, giving "error 404".
        assertEquals("error 404", outcome.get());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper so callbacks posted
     * there can run. On timeout it returns quietly, and the assert after it fails on null.
     */
    private static void await(AtomicReference<String> outcome) throws InterruptedException {
        for (int i = 0; i < 100 && outcome.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
