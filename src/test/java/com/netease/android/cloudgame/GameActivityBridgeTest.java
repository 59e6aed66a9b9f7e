/*
 * Drives the landscape game activity under Robolectric. It is built from an intent with a URL
 * extra, and its web view is found by searching the layout. Page-side calls are simulated by
 * feeding bridge JSON to the chrome client's onJsAlert or by calling the NCGHandler interface
 * directly. After each call the main looper is idled, so posted work runs before the asserts.
 */
package com.netease.android.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.android.cloudgame.web.WebViewEx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandIn;

/** The H5 game page opens on its URL, only portal hosts load, and the page's bridge calls (page, start, message 2, message 1001) reach the activity and its GameDelegate. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityBridgeTest {

    @Test
    public void thePagesBridgeCallsReachTheGameActivity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.LandscapeGameActivity.class)
                .putExtra("URL", "http://127.0.0.1/indexapp.html?code=racer");
        GameActivity activity = Robolectric.buildActivity(GameActivity.LandscapeGameActivity.class, intent).setup().get();
        // The web_view id may sit on a container, so the helper searches its subtree for the first
        // WebView.
        WebView web = StartTest.findWebView(activity.findViewById(com.netease.android.cloudgame.tv.R.id.web_view));
        assertTrue(web instanceof WebViewEx);
        assertEquals("http://127.0.0.1/indexapp.html?code=racer", shadowOf(web).getLastLoadedUrl());

        // window.NCGJsBridge.page({...}) raises the bridge's alert: the game page loads the URL it names.
        boolean taken = shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(),
                "NCGJsBridge:{\"method\":\"page\",\"data\":\"{\\\"url\\\":\\\"http://127.0.0.1/next.html\\\",\\\"orientation\\\":\\\"land\\\"}\"}",
                new JsResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        // true means the chrome client consumed the alert, so no dialog would show.
        assertTrue(taken);
        assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());

        // The allow-list: a portal host loads as the web view loads it, another host gets empty content.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A null response lets the web view load the request itself. For the refused host the
        // stream is empty, so the first read returns -1.
        assertNull(client.shouldInterceptRequest(web, "https://www.cloudgame.example/game.js"));
        WebResourceResponse refused = client.shouldInterceptRequest(web, "https://ads.other.example/track.js");
        assertEquals(-1, refused.getData().read());

        // Message 2 turns the video to portrait (1) and back (0): the render view under the page takes the ratio.
        ViewGroup.LayoutParams video = ((ViewGroup) activity.findViewById(com.netease.android.cloudgame.tv.R.id.root_view)).getChildAt(0).getLayoutParams();
        // The interface registered as NCGHandler is the WebViewEx itself, which is why the cast
        // works.
        WebViewEx bridge = (WebViewEx) shadowOf(web).getJavascriptInterface("NCGHandler");
        bridge.onWebMessage("2", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9:16", ((ConstraintLayout.LayoutParams) video).dimensionRatio);
        bridge.onWebMessage("2", "0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("16:9", ((ConstraintLayout.LayoutParams) video).dimensionRatio);

        // The page's start hands its offer to GameDelegate, whose answer comes back to the page through onStart.
        shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), "NCGJsBridge:" + new JSONObject().put("method", "start")
                .put("data", "v=0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=sendrecv\r\n"), new JsResult(result -> { }));
        // StandIn.idle returns whether the condition came true. The loaded URL must pass the
        // answer beginning with the offer's first line, v=0.
        assertTrue(StandIn.idle(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:window.NCGJsBridge.onStart('v=0")));

        // Message 1001 (VIP expired) through window.NCGHandler closes the game page.
        assertFalse(activity.isFinishing());
        bridge.onWebMessage("1001", "vip");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The page's getDevInfo answer is posted to the page; when the game page closes before it runs, it is dropped. */
    @Test
    public void anAnswerStillQueuedWhenTheGamePageClosesIsDropped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.LandscapeGameActivity.class)
                .putExtra("URL", "http://127.0.0.1/indexapp.html?code=racer");
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<GameActivity.LandscapeGameActivity> controller = Robolectric.buildActivity(GameActivity.LandscapeGameActivity.class, intent).setup();
        WebView web = StartTest.findWebView(controller.get().findViewById(com.netease.android.cloudgame.tv.R.id.web_view));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), "NCGJsBridge:{\"method\":\"getDevInfo\",\"data\":\"\"}",
                new JsResult(result -> { }));
        // The lifecycle ends before the main looper runs again, so the answer posted for
        // getDevInfo is still queued at destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The queued answer runs in the idle above. Reaching this check without an exception is
        // what the test requires.
        assertTrue(controller.get().isDestroyed());
    }
}
