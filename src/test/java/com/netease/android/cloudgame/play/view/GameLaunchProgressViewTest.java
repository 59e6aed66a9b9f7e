/*
 * Checks that a GameLaunchProgressView set to the "pc" game type loads the instruction images
 * named in the operate_instruction setting. The test writes that setting into SharedPreferences as
 * a JSON list of two image URLs and attaches the view to a TvActivity. It passes once StubServer
 * has received a GET for the first image.
 */
package com.netease.android.cloudgame.play.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.netease.android.cloudgame.tv.TvActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The launch screen of a PC game pages through the operation instructions the setting operate_instruction/pc_tv names. */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchProgressViewTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void theInstructionPagesShowTheConfiguredImages() throws Exception {
        StandIn.sign();
        Activity host = Robolectric.buildActivity(TvActivity.class).setup().get();
        // The setting as the settings sync stores it: a JSON list of the two pages' image URLs.
        String page = StubServer.baseUrl() + "/instruction/";
        // commit writes the setting synchronously, so it is stored before the view is created and
        // reads it.
        host.getSharedPreferences("cg_setting_operate_instruction", Context.MODE_PRIVATE).edit()
                .putString("pc_tv", "[\"" + page + "1.png\",\"" + page + "2.png\"]").commit();

        GameLaunchProgressView launch = new GameLaunchProgressView(host);
        // The fixed 1280x720 layout params give the view a size on screen.
        host.addContentView(launch, new ViewGroup.LayoutParams(1280, 720));
        launch.setGameType("pc");

        assertTrue(String.valueOf(StubServer.requests()), StandIn.idle(() -> {
            // Each check advances the main looper by 50 ms so that the view's delayed steps can
            // run. If the test fails, its message lists every request recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !StubServer.requests("GET", "/instruction/1.png").isEmpty();
        }));
    }
}
