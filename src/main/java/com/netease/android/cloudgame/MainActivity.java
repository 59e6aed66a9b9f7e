/*
 * Home screen that loads a page into NWebView, using the "URL" extra or else the channel home URL
 * with a time query. When the signature check passes, links containing run.html or indexapp.html
 * open in the landscape game page instead. onCreate also attaches channel handling, shows the
 * privacy, debug and version prompts, and forwards pause and resume to the web view.
 */
package com.netease.android.cloudgame;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.netease.android.cloudgame.enhance.utils.PrivacyActivity;
import com.netease.android.cloudgame.plugin.debug.dialog.DebugDialog;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.web.NWebView;
import com.netease.cloudgame.tv.support.BaseActivity;
import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.ChannelUtils;
import com.netease.cloudgame.tv.support.SignatureUtils;
import com.netease.cloudgame.tv.support.UnitValue;
import com.netease.cloudgame.tv.support.VersionGuard;

/**
 * 主 Activity，承载首页 WebView。
 */
public class MainActivity extends BaseActivity {
    private NWebView webView;

    /**
     * 含 run.html 或 indexapp.html 的 URL 转至横屏游戏页打开。
     */
    private boolean handleGameUrl(String url) {
        // This is a substring match, so either name counts wherever it appears in the URL,
        // including in the query.
        if (url.contains("run.html") || url.contains("indexapp.html")) {
            GameActivity.startLandscape(this, url);
            // Returning true tells the web view the URL has been handled here.
            return true;
        }
        return false;
    }

    private UnitValue showDebugDialog() {
        DebugDialog.Companion.tryShowDebugDialog(this);
        return UnitValue.UNIT;
    }

    @Override
    public void onBackPressed() {
        // The activity finishes when there is no web view or when goBackIfPossible returns true.
        if (webView == null || webView.goBackIfPossible()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher start into a task whose root is a different activity ends here, so no second
        // home screen is stacked on the existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_main);

        String startUrl = getIntent().getStringExtra("URL");
        if (TextUtils.isEmpty(startUrl)) {
            // The current-millisecond time parameter makes each launch URL different.
            startUrl = ChannelUtils.getInstance().getHomeUrl()
                    + "?time="
                    + System.currentTimeMillis();
        }

        webView = findViewById(R.id.web_view);
        webView.loadUrl(startUrl);

        // The game-page redirect is set only when the signature check passes; otherwise every link
        // stays in this web view.
        if (SignatureUtils.isSignatureValid(this)) {
            webView.setShouldOpenInNewPage(s -> handleGameUrl(s));
        }

        ChannelUtils.attach(this);
        PrivacyActivity.showIfNotAgreed(this);
        // Posted through CGApp, so the debug dialog is tried later rather than inside onCreate.
        CGApp.INSTANCE.postCallback(() -> showDebugDialog());

        VersionGuard.showVersionGuard(this);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cookies are synced before the web view is hidden.
        CookieSyncManager.getInstance().sync();
        if (webView != null) {
            webView.onHidden();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onShown();
        }
        super.onResume();
    }
}
