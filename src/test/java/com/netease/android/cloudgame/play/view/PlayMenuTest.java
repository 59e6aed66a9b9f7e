package com.netease.android.cloudgame.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.android.cloudgame.play.fragment.PlaySpeedDialog;
import com.netease.android.cloudgame.play.fragment.RealNameDialog;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.BooleanCallback;
import com.netease.cloudgame.tv.support.GameConfig;
import com.netease.cloudgame.tv.support.NetworkQuality;
import com.netease.cloudgame.tv.support.PlayViewModel;
import com.netease.cloudgame.tv.support.PushCallback;
import com.netease.cloudgame.tv.support.TvPushManager;
import com.quavino.gaming.core.PcGamingView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * J8, in play: the menu as PlayPresenter hosts it over a running PC game's stream (PlayActivity's own path is
 * PlayPresenter's test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayMenuTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    private static final PushCallback HOST = new PushCallback() {
        @Override public void onNotify(String id, JSONObject data) { }
        @Override public void onPlayerInfo(String id, BooleanCallback cb) { }
        @Override public void onConnectionChanged(boolean connected) { }
        @Override public void onEvent(int event, String id, Object data) { }
    };

    /** The play screen of a PC game whose stream has answered the stand-in gateway's offer, with its menu bound. */
    private static PlayMenuView playing(AppCompatActivity host) throws Exception {
        PlayViewModel model = new ViewModelProvider(host).get(PlayViewModel.class);
        model.setGameCode("fortress");
        model.setGameType("pc");
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        PcGamingView stream = new PcGamingView(host);
        root.addView(stream);
        PlayNotifyView notices = new PlayNotifyView(host);
        notices.setId(R.id.play_notify_view);
        root.addView(notices);
        PlayMenuView menu = new PlayMenuView(host);
        root.addView(menu);
        stream.setGameDelegate(HOST);
        GameConfig ticket = new GameConfig();
        ticket.gameCode = "fortress";
        ticket.gameType = "pc";
        ticket.region = "local";
        ticket.gatewayUrl = StubServer.gatewayUrl();
        stream.start(0, ticket);
        assertTrue(StandIn.idle(() -> count("auth") == 1));
        StubServer.sendGateway("{\"id\":\"o1\",\"op\":\"offer\",\"data\":{\"sdp\":\"v=0\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=sendrecv\\r\\n\"}}");
        assertTrue(StandIn.idle(() -> count("answer") == 1));
        menu.bindSession(stream);
        notices.attach(stream);
        return menu;
    }

    private static long count(String op) {
        return StubServer.gatewayMessages().stream().filter(m -> m.contains("\"op\":\"" + op + "\"")).count();
    }

    private static AppCompatActivity loggedIn() {
        StandIn.sign();
        StandIn.login();
        Robolectric.buildActivity(TvActivity.class).setup();
        TvPushManager.getInstance().startPushService();
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theMenuSetsTheStreamsQuality() throws Exception {
        AppCompatActivity host = loggedIn();
        PlayMenuView menu = playing(host);

        // The menu key (PlayActivity toggles the menu on it), down to the quality item, right into its panel, OK.
        menu.getMPlayMenuPresenter().toggle();
        StandIn.idleTurns(2);
        View operation = menu.findViewById(R.id.play_menu_operation);
        assertTrue(operation.hasFocus());
        StandIn.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.play_menu_quality_content).getVisibility());
        // Right lands on the quality beside the item (high); up twice is low.
        StandIn.press(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        StandIn.press(host, KeyEvent.KEYCODE_DPAD_UP);
        StandIn.press(host, KeyEvent.KEYCODE_DPAD_UP);
        StandIn.press(host, KeyEvent.KEYCODE_DPAD_CENTER);

        assertTrue(StubServer.gatewayMessages().toString(), StandIn.idle(() -> StubServer.gatewayMessages().stream()
                .anyMatch(m -> m.contains("\"op\":\"game_set_quality\"") && m.contains("\"quality\":\"low\""))));

        // Blu-ray (the last) is for VIP members: for this user it asks to open VIP, and the stream keeps its quality.
        for (int i = 0; i < 3; i++) {
            StandIn.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        StandIn.press(host, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(StandIn.idle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && shows(dialog.getWindow().getDecorView(), host.getString(R.string.play_menu_quality_blue_dialog)))));
        assertFalse(StubServer.gatewayMessages().toString(), StubServer.gatewayMessages().stream().anyMatch(m -> m.contains("bluray")));
    }

    /**
     * The notices of a PC game: opening the menu has the reminders fetch the user; with free time left but no VIP time a
     * top tip tells the time left; a minute later (the next fetch) the time is used up and the coins too, so the
     * dialog to recharge or exit comes up.
     */
    @Test
    public void theRemindersFollowThePlayersTimeAndCoins() throws Exception {
        StubServer.setUser("pc_free_time_left", 1200);
        AppCompatActivity host = loggedIn();
        PlayMenuView menu = playing(host);
        View notices = host.findViewById(R.id.play_notify_view);

        menu.getMPlayMenuPresenter().toggle();
        assertTrue(StubServer.requests().toString(), StandIn.idle(() -> shows(notices, "体验区剩余可用时长")));
        assertTrue(StubServer.requests("GET", "/api/v2/users/@me").stream().anyMatch(r -> String.valueOf(r.query).contains("gametype=pc")));

        StubServer.setUser("pc_free_time_left", 0);
        assertTrue(StandIn.idle(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), host.getString(R.string.play_coin_end_tip));
        }));

        // A game with a time limit: ten minutes before its end the notices say so, unless the play screen was left.
        StubServer.setTimeRemain("{\"is_limit_time\":true,\"limit_time\":610}");
        // The user's info as the home screen keeps it, which the reminders start from.
        com.netease.cloudgame.tv.support.ApiVersionHelper.refreshUserInfo();
        assertTrue(StandIn.idle(() -> com.netease.cloudgame.tv.support.ApiVersionHelper.currentUser() != null));
        FrameLayout root = (FrameLayout) notices.getParent();
        for (boolean leave : new boolean[] {true, false}) {
            PlayNotifyView limited = new PlayNotifyView(host);
            root.addView(limited);
            int asked = StubServer.requests("GET", "/api/v2/game_time_remain").size();
            limited.attach((com.netease.cloudgame.tv.support.VideoSession) root.getChildAt(0));
            assertTrue(StandIn.idle(() -> StubServer.requests("GET", "/api/v2/game_time_remain").size() > asked));
            StandIn.idleTurns(10);
            if (leave) {
                root.removeView(limited);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            StandIn.idleTurns(2);
            assertEquals(!leave, shows(root, "限制时长已不足10分钟"));
        }
    }

    /**
     * The start's dialogs (PlayPresenter shows them on codes 1912 and 9021/9022): the real-name one shows the QR code of
     * the real-name page with the token the server gives; the speed one shows the test's values against the thresholds,
     * in red where they miss, and its confirm starts again.
     */
    @Test
    public void theStartDialogsShowTheRealNameQrCodeAndTheSpeedTest() throws Exception {
        StandIn.sign();
        StandIn.login();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RealNameDialog realName = new RealNameDialog(host, "Verify your real name to play.");
        realName.show();
        ImageView qr = realName.findViewById(R.id.login_qrcode);
        assertTrue(StandIn.idle(() -> qr.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(url, url.contains("/tvrealname.html?token=realname-1"));
        assertTrue(shows(realName.getWindow().getDecorView(), "Verify your real name to play."));
        realName.dismiss();

        NetworkQuality quality = new NetworkQuality();
        NetworkQuality.QualityValue<Integer> bandwidth = new NetworkQuality.QualityValue<>();
        bandwidth.setRealValue(3);
        bandwidth.setMinValue(5);
        bandwidth.setRecommendValue(20);
        quality.setBandwidthValue(bandwidth);
        NetworkQuality.QualityValue<Long> latency = new NetworkQuality.QualityValue<>();
        latency.setRealValue(40L);
        latency.setMinValue(100L);
        quality.setLatencyValue(latency);
        AtomicInteger retries = new AtomicInteger();
        PlaySpeedDialog speed = new PlaySpeedDialog(host, quality, retries::incrementAndGet);
        speed.show();
        TextView realBandwidth = speed.findViewById(R.id.play_bandwidth_real_value);
        TextView realLatency = speed.findViewById(R.id.play_latency_real_value);
        assertEquals("3Mbps", realBandwidth.getText().toString());
        assertEquals(Color.RED, realBandwidth.getCurrentTextColor());
        assertEquals(">5Mbps", ((TextView) speed.findViewById(R.id.play_bandwidth_min_value)).getText().toString());
        assertEquals("40ms", realLatency.getText().toString());
        assertFalse(realLatency.getCurrentTextColor() == Color.RED);
        assertEquals("<100ms", ((TextView) speed.findViewById(R.id.play_latency_min_value)).getText().toString());
        assertEquals("-", ((TextView) speed.findViewById(R.id.play_pck_real_value)).getText().toString());
        speed.findViewById(R.id.play_speed_button_confirm).performClick();
        assertEquals(1, retries.get());
        assertFalse(speed.isShowing());
    }
}
