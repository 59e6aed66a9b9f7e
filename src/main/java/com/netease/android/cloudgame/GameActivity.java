/*
 * Game screen that hosts a web view driven by a GameDelegate. startGame picks the landscape or
 * portrait subclass and passes the URL as the "URL" extra. onCreate builds the delegate's layout,
 * wires the web view to the delegate, and loads the URL by calling onNewIntent. Pause and resume
 * are forwarded to both the delegate and the web view. Keyboard visibility pauses the web view,
 * and a layout listener re-hides the system bars whenever the web view becomes narrower than its
 * widest layout so far. The subclasses differ in forcing portrait rendering and in what back
 * navigation does to orientation.
 */
package com.netease.android.cloudgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.android.cloudgame.web.NWebView;
import com.netease.cloudgame.tv.support.BaseActivity;
import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.GameLayoutManager;
import com.netease.cloudgame.tv.support.ImmersiveMode;
import com.netease.cloudgame.tv.support.KeyboardUtils2;
import com.netease.cloudgame.tv.support.Monitor;
import com.netease.cloudgame.tv.support.StatusBarHelper;

public class GameActivity extends BaseActivity {

    /**
     * 以横屏方式启动游戏页
     */
    public static void startLandscape(Activity activity, String url) {
        startGame(activity, url, "land");
    }

    /**
     * 启动游戏页
     *
     * @param activity 上下文
     * @param url 游戏 URL
     * @param orientation "land" 横屏，其余值竖屏
     */
    public static void startGame(Activity activity, String url, String orientation) {
        // The comparison ignores case; null or any other value, such as "port", opens the portrait
        // page.
        Class<?> clazz = "land".equalsIgnoreCase(orientation)
                ? LandscapeGameActivity.class
                : PortraitGameActivity.class;

        Intent intent = new Intent(activity, clazz);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    @Nullable
    private NWebView webView;
    private String currentUrl = null;
    private StatusBarHelper statusBarHelper;
    @Nullable
    protected GameDelegate gameDelegate;
    /**
     * Token returned when the keyboard listener is registered; onDestroy hands it back to remove
     * that listener.
     */
    private Object keyboardWatcherToken;


    private void setupLayoutListener() {
        final GameActivity activity = this;
        // Registered before the null check on webView, so the token is set even when there is no
        // web view.
        keyboardWatcherToken = KeyboardUtils2.addKeyboardVisibilityListener(this, isVisible -> {
            activity.onKeyboardVisibilityChanged(isVisible);
        });
        if (webView == null) {
            return;
        }
        FrameLayout view = webView;
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            activity.onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });

    }

    /**
     * Widest right edge seen so far; it starts at 0 and never decreases.
     */
    private int preMaxRight = 0;

    private void onKeyboardVisibilityChanged(boolean isVisible) {
        if (webView != null) {
            // The web view is paused while the keyboard is shown and resumed when it hides, and
            // only the hide is also reported to the page through the cg_keyboard_hide call.
            webView.setPaused(isVisible);
            if (!isVisible) {
                webView.callJs("cg_keyboard_hide", "");
            }
        }
    }

    private void hideSystemUi() {
        ImmersiveMode.hide(this);
    }

    private void onLayoutChanged(View view, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: the first layout with right=1920 stores 1920; a later layout with right=1800
        // keeps the maximum at 1920, and since 1800 < 1920 the system UI is hidden again.
        int maxRight = right;
        if (preMaxRight > maxRight) {
            maxRight = preMaxRight;
        }
        preMaxRight = maxRight;

        // 布局宽度小于记录的最大值时重新隐藏系统栏
        if (right < maxRight) {
            final GameActivity activity = this;
            // Posted to the view's queue so the hide runs after the current layout pass instead of
            // inside it.
            webView.post(() -> activity.hideSystemUi());
        }
    }

    public String getUrl() {
        return currentUrl;
    }

    @Override
    public void onBackPressed() {
        // While the delegate is ready and video is playing, the back press is consumed and nothing
        // else happens.
        if (gameDelegate != null
                && webView != null
                && gameDelegate.isReady()
                && webView.isVideoPlaying()) {
            return;
        }
        super.onBackPressed();
        // Runs after super.onBackPressed; the portrait subclass does nothing here, and the
        // landscape one skips it on orientation-locked devices.
        applyOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during play and routes the volume keys to the music stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ImmersiveMode.hide(this);
        ImmersiveMode.setup(this);

        setContentView(R.layout.activity_game);

        statusBarHelper = StatusBarHelper.attach(this);

        // The delegate must exist before the web view is wired to it and before onNewIntent, which
        // checks whether it is ready.
        gameDelegate = new GameDelegate();
        GameLayoutManager.init();
        ConstraintLayout gameLayout = findViewById(R.id.root_view);
        View layout = gameDelegate.createLayout(this, gameLayout);
        GameLayoutManager.apply(layout);

        webView = findViewById(R.id.web_view);
        webView.setTransparentBackground();
        webView.setTRCDelegate(gameDelegate);

        // Reuses onNewIntent to load the launch intent's URL, which is why webView has to be
        // assigned first; otherwise the call returns early.
        this.onNewIntent(getIntent());

        Monitor.INSTANCE.start();

        setupLayoutListener();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroyWebView();
        }
        if (gameDelegate != null) {
            gameDelegate.release();
        }
        // Removes the listener registered in setupLayoutListener, using the token saved there.
        KeyboardUtils2.removeLayoutListener(this, keyboardWatcherToken);
        if (statusBarHelper != null) {
            statusBarHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webView == null) {
            return;
        }

        final String url = intent.getStringExtra("URL");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A URL equal to the current one is skipped only when there is a current URL and the
        // delegate is missing or ready; while the delegate is not ready, the same URL is loaded
        // again.
        if (!TextUtils.isEmpty(currentUrl)) {
            if (gameDelegate == null || gameDelegate.isReady()) {
                if (currentUrl.equals(url)) {
                    return;
                }
            }
        }

        currentUrl = url;
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        // The delegate and web view are paused before super.onPause, and onResume resumes them
        // after super.onResume.
        if (gameDelegate != null) {
            gameDelegate.onPause();
        }
        if (webView != null) {
            webView.onHidden();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameDelegate != null) {
            gameDelegate.onResume();
        }
        if (webView != null) {
            webView.onShown();
        }
        // System bars are hidden again on every resume.
        ImmersiveMode.hide(this);
    }

    /**
     * 竖屏渲染画面并设置视频比例 16:9
     */
    public void applyPortraitLayout() {
        if (gameDelegate != null) {
            gameDelegate.setRenderPortrait(true);
            gameDelegate.setVideoRatio("16:9");
        }
    }

    /**
     * 应用视频区域布局（根据竖屏状态和比例）
     *
     * @param isPortrait 是否竖屏
     */
    public void applyVideoLayout(boolean isPortrait) {
        // The ratio is always "16:9"; only the render orientation follows isPortrait.
        if (gameDelegate != null) {
            gameDelegate.setRenderPortrait(isPortrait);
            gameDelegate.setVideoRatio("16:9");
        }
    }


    /**
     * 应用屏幕方向：API 27+ 下强制竖屏。
     */
    public void applyOrientation() {
        // On API 27 and above this requests portrait; on older versions it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 竖屏游戏页。
     */
    @Route(path = "/app/PortGameActivity")
    public static class PortraitGameActivity extends GameActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate, which creates the delegate, so portrait rendering is set
            // on top of the base setup.
            GameDelegate delegate = this.gameDelegate;
            if (delegate != null) {
                delegate.setRenderPortrait(true);
            }
        }

        @Override
        public void applyOrientation() {
            // 不切换方向
        }
    }

    /**
     * 横屏游戏页。
     */
    @Route(path = "/app/LandGameActivity")
    public static class LandscapeGameActivity extends GameActivity {
        @Override
        public void applyOrientation() {
            // 方向未锁定时执行父类逻辑（API 27+ 强制竖屏）
            if (!DeviceUtils.isOrientationLocked()) {
                super.applyOrientation();
            }
        }
    }
}
