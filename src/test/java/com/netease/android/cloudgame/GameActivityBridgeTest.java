package com.netease.android.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.netease.android.cloudgame.web.WebViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the H5 game page opens on its URL, and the page's bridge calls (page, message 1001) reach the activity. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityBridgeTest {

    @Test
    public void thePagesBridgeCallsReachTheGameActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.LandscapeGameActivity.class)
                .putExtra("URL", "http://127.0.0.1/indexapp.html?code=racer");
        GameActivity activity = Robolectric.buildActivity(GameActivity.LandscapeGameActivity.class, intent).setup().get();
        WebView web = StartTest.findWebView(activity.findViewById(com.netease.android.cloudgame.tv.R.id.web_view));
        assertTrue(web instanceof WebViewEx);
        assertEquals("http://127.0.0.1/indexapp.html?code=racer", shadowOf(web).getLastLoadedUrl());

        // window.NCGJsBridge.page({...}) raises the bridge's alert: the game page loads the URL it names.
        boolean taken = shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(),
                "NCGJsBridge:{\"method\":\"page\",\"data\":\"{\\\"url\\\":\\\"http://127.0.0.1/next.html\\\",\\\"orientation\\\":\\\"land\\\"}\"}",
                new JsResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(taken);
        assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());

        // Message 1001 (VIP expired) through window.NCGHandler closes the game page.
        assertFalse(activity.isFinishing());
        ((WebViewEx) shadowOf(web).getJavascriptInterface("NCGHandler")).onWebMessage("1001", "vip");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
