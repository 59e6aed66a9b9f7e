/*
 * Builds MainActivity under Robolectric against StubServer behind the StandIn rule, then reads
 * what it started from the shadows. The first test checks the launch intent, the home page load
 * and the dialogs shown. The second sets the upgrade version the server offers and launches
 * several times, and startedAfterLaunch scans each launch for an UpgradeActivity intent.
 */
package com.netease.android.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.android.cloudgame.enhance.upgrade.UpgradeActivity;
import com.netease.android.cloudgame.enhance.utils.PrivacyActivity;
import com.netease.cloudgame.tv.support.ChannelUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The start (application and launcher) and the upgrade check the launcher runs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    /**
     * StubServer's state is static and shared with other test classes, so the offered version goes
     * back to 0 when this class ends.
     */
    @AfterClass
    public static void resetServer() {
        StubServer.setUpgradeVersion(0);
    }

    /** An installed package always carries its signer (a debug one here); Robolectric's has none. */
    @Before
    public void signPackage() {
        StandIn.sign();
    }

    @Test
    public void launcherLoadsHomePageUnderTheVersionGuardAndAsksForPrivacyConsent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudGameApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = findWebView(activity.findViewById(com.netease.android.cloudgame.tv.R.id.web_view));
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The home URL is followed by a "?time=" query, so only that prefix is compared.
        assertTrue(url, url.startsWith(ChannelUtils.getInstance().getHomeUrl() + "?time="));
        // The signature check fails for a build not signed with the release key, so the guard's dialog shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The privacy screen is started by the activity itself, so it is read from the activity's
        // queue, not the application's.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOpensTheUpgradeScreenAndTheSameVersionOrAFailedCheckDoesNot() throws Exception {
        // 512 counts here as the installed version: offering it opens nothing, while offering 513
        // opens the upgrade screen.
        StubServer.setUpgradeVersion(512);
        assertNull(startedAfterLaunch(UpgradeActivity.class));
        StubServer.setUpgradeVersion(513);
        Intent upgrade = startedAfterLaunch(UpgradeActivity.class);
        assertNotNull(upgrade);
        StubServer.setFailing("GET /api/v1/versions/@current", true);
        // Requests are counted before the failing launch. The later check then shows the version
        // was still asked for, so the null result comes from the failure and not from a missing
        // request.
        int asked = StubServer.requests("GET", "/api/v1/versions/@current").size();
        assertNull("a failed check opens nothing", startedAfterLaunch(UpgradeActivity.class));
        assertTrue(StubServer.requests("GET", "/api/v1/versions/@current").size() > asked);
    }

    /** Launches the launcher with the given URL extra and waits for the upgrade answer: the activity of that class it started. */
    private static Intent startedAfterLaunch(Class<?> started) throws InterruptedException {
        // The URL extra makes MainActivity load about:blank instead of its home page; the activity
        // itself is not kept.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("URL", "about:blank")).setup();
        // Tries up to 60 turns of 50 ms, about 3 seconds, before giving up with null.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Every started intent is taken off the application's queue, so non-matching ones are
            // dropped and a later call never sees them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first: returns the view itself if it is a WebView, else the first WebView among its
     * descendants, else null.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
