package com.quavino.gaming.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.CloudDeviceCallback;
import com.netease.cloudgame.tv.support.GameConfig;
import com.netease.cloudgame.tv.support.ReportCallbacks;
import com.netease.cloudgame.tv.support.VideoHandler;
import com.quavino.gaming.hex.ResolutionHandler;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * On a mobile game: in a mobile session's stream view (GamingView, its MobileInputView on top), a touch reaches the
 * gateway stand-in as the touch commands (down 1, up 3, with the pointer id), and the cloud game's "show keyboard"
 * input command (1) reaches the view's GmsiHandler, which opens the local soft keyboard over the stream (what is typed
 * there goes to the game as GamepadMappingTest shows). The cloud's orientation request (8) waits while the session's
 * input loads and, on the TV build, turns the stream (not the activity) once the input is connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MobileInputTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    private static boolean sent(String command) {
        return StandIn.inputCommands().stream().anyMatch(m -> m.contains("\"cmd\":\"" + command + "\""));
    }

    @Test
    public void aTouchAndTheCloudsKeyboardCommandReachTheirEndsOnAMobileSession() throws Exception {
        // the TV home's start takes up the stored session: the push service starts and the account goes into the app's config
        StandIn.home();
        assertTrue(StandIn.idle(() -> !AppConfig.getInstance().getAccount().getUid().isEmpty()));
        GamingView session = StandIn.stream(GamingView::new, "sky", "mobile");
        Activity host = (Activity) session.getContext();

        long now = SystemClock.uptimeMillis();
        session.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 480, 270, 0));
        session.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 480, 270, 0));
        ResolutionHandler.ResolutionCalculator size = session.get().getGameState().getSizeInfo();
        String at = size.scaleWidth(480) + " " + size.scaleHeight(270) + " 0";
        assertTrue(StandIn.inputCommands().toString(), StandIn.idle(() -> sent("1 " + at) && sent("3 " + at)));

        MobileInputView input = session.findViewById(R.id.mobile_input_view);
        assertNull(input.findViewById(R.id.text_holder));
        StubServer.sendGateway("{\"op\":\"input\",\"data\":{\"cmd\":\"1 0 1\"}}");
        assertTrue(StandIn.idle(() -> input.findViewById(R.id.text_holder) != null));
        EditText field = input.findViewById(R.id.text_holder);
        assertEquals(View.VISIBLE, ((View) field.getParent()).getVisibility());

        // The cloud game asks for portrait (command 8) while its input is still loading: the request waits; once the
        // gateway reports the input connected, the TV build keeps the activity as it is and shows the stream portrait.
        VideoHandler video = (VideoHandler) session.getVideo();
        int requested = host.getRequestedOrientation();
        StubServer.sendGateway("{\"op\":\"input\",\"data\":{\"cmd\":\"8 1\"}}");
        StandIn.idleTurns(3);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, video.orientation);
        StubServer.sendGateway("{\"op\":\"input\",\"data\":{\"state\":\"connected\"}}");
        assertTrue(StandIn.idle(() -> video.orientation == Configuration.ORIENTATION_PORTRAIT));
        assertEquals(requested, host.getRequestedOrientation());
    }

    @Test
    public void theCloudDevicesCopiedTextAndItsShadowDevicesReachTheListenersRegisteredOnTheSession() throws Exception {
        StandIn.home();
        // The mobile view's debug tools follow the cloud device's clipboard.
        AppConfig.getInstance().getConfig().debugMonitorEnabled = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        GamingView session = new GamingView(host);
        container.addView(session, 0);
        List<Map<String, String>> connected = new ArrayList<>();
        session.getShadowHandler().setListener(new ReportCallbacks.ReportListener() {
            @Override public void onSessionEvent(String key, List<String> jsonValues) { }
            @Override public void onPayload(String eventType, String subType, String method, JSONObject jsonObject) { }
            @Override public void onBatchReady(Set<String> values, List<String> items, ReportCallbacks.ReportTag tag) { }
            @Override public void onProperties(Map<String, String> map) { connected.add(map); }
        });
        GameConfig ticket = StandIn.ticket("sky", "mobile");
        ticket.deviceGroups = new HashMap<>();
        ticket.deviceGroups.put("ws://127.0.0.1:1/shadow", Collections.singletonList("device-2"));
        session.start(0, ticket);
        assertTrue(connected.toString(), StandIn.idle(() -> !connected.isEmpty()));
        assertEquals("device-2", connected.get(0).get("ws://127.0.0.1:1/shadow"));

        List<String> copied = new ArrayList<>();
        session.getCloudDevice().addListener(new CloudDeviceCallback() {
            @Override public void onClipboardChange(String text) { copied.add(text); }
            @Override public void onPictureSaved(int code, String filePath) { }
        });
        StubServer.sendGateway("{\"op\":\"input\",\"data\":{\"cmd\":\"21 from cloud\"}}");
        assertTrue(copied.toString(), StandIn.idle(() -> copied.contains("from cloud")));
        AppConfig.getInstance().getConfig().debugMonitorEnabled = false;
        session.onDestroy();
    }
}
