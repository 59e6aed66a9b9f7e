/*
 * Tests the play screen's menu, notices and launch dialogs. Each test opens PlayActivity through
 * PlayActivityTest.open with PC free time set on the StubServer. Tests press keys, then poll the
 * server's records or the visible view tree through shows(). They cover the blu-ray VIP dialog,
 * reminders and the recharge dialog as time runs out, the real-name QR code decoded with ZXing,
 * and the speed dialog built from a NetworkQuality. They also cover the exit tip and the VIP line.
 * Reminders that come after a delay are reached by moving the main looper's clock ahead with
 * idleFor.
 */
package com.netease.android.cloudgame.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.android.cloudgame.play.PlayActivity;
import com.netease.android.cloudgame.play.PlayActivityTest;
import com.netease.android.cloudgame.play.fragment.PlaySpeedDialog;
import com.netease.android.cloudgame.play.fragment.RealNameDialog;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.NetworkQuality;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StandIn;
import stubs.server.StubServer;

/**
 * In play: the menu, notices and start dialogs of the play screen as the program opens it (PlayActivityTest.open);
 * what they do beyond the quality change and exit that PlayActivityTest proves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayMenuTest {

    /**
     * One rule for the class; user values set by one test stay on the server for the next unless
     * reset.
     */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    /**
     * The text the notices show near the time limit; matched with contains, so surrounding text
     * does not matter.
     */
    private static final String LIMIT_TIP = "限制时长已不足10分钟";

    /**
     * Tests read this before an action and wait for it to grow, so they see a new remaining-time
     * request.
     */
    private static int timeRemainAsked() {
        return StubServer.requests("GET", "/api/v2/game_time_remain").size();
    }

    /**
     * Depth-first; true at the first text view that is shown, with all its ancestors visible, and
     * whose text contains text, so hidden views never match.
     */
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
    public void bluRayAsksANonVipUserToOpenVipAndSendsNothing() throws Exception {
        StubServer.setUser("pc_free_time_left", 3600);
        // Cleared so that the gateway and request records checked below start with this test.
        StubServer.clearRecords();
        PlayActivity play = PlayActivityTest.open("fortress", "pc").get();
        // The offer is sent only after auth, so the stream is there to answer it.
        assertTrue(StandIn.idle(() -> StandIn.gatewayCount("auth") == 1));
        StubServer.sendGateway("{\"id\":\"o1\",\"op\":\"offer\",\"data\":{\"sdp\":\"v=0\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=sendrecv\\r\\n\"}}");
        assertTrue(StandIn.idle(() -> StandIn.gatewayCount("answer") > 0));

        // The menu key, down to the quality item, right onto the stream's quality (high), down to blu-ray (the last), OK.
        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_DOWN);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        // From high, the current quality, one down lands on blu-ray, the last item.
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_DOWN);
        StandIn.press(play, KeyEvent.KEYCODE_DPAD_CENTER);
        // Every shown dialog is searched for the blu-ray VIP text, not only the latest one.
        assertTrue(StandIn.idle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && shows(dialog.getWindow().getDecorView(), play.getString(R.string.play_menu_quality_blue_dialog)))));
        // No gateway message mentions bluray: a user without VIP gets the dialog and the quality
        // is not changed.
        assertFalse(StubServer.gatewayMessages().toString(), StubServer.gatewayMessages().stream().anyMatch(m -> m.contains("bluray")));
    }

    /**
     * The notices of a PC game: opening the menu has the reminders fetch the user; with free time left but no VIP time a
     * top tip tells the time left; ten minutes before the game's time limit the notices say so; a minute later (the next
     * fetch) the time is used up and the coins too, so the dialog to recharge or exit comes up. A screen left before its
     * limit's reminder is due tells no screen of it.
     */
    @Test
    public void theRemindersFollowThePlayersTimeAndCoins() throws Exception {
        // 1200 seconds of free time, and a limit of 610 seconds, just over the ten minutes (600 s)
        // at which the limit tip appears.
        StubServer.setUser("pc_free_time_left", 1200);
        StubServer.setTimeRemain("{\"is_limit_time\":true,\"limit_time\":610}");
        // Taken before open, so the poll below sees the screen's own first request.
        int bound = timeRemainAsked();
        PlayActivity play = PlayActivityTest.open("fortress", "pc").get();
        View notices = play.findViewById(R.id.play_notify_view);
        assertTrue(StandIn.idle(() -> timeRemainAsked() > bound));

        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        // Opening the menu fetches the user, and with free time but no VIP time the top tip tells
        // the free time left.
        assertTrue(StubServer.requests().toString(), StandIn.idle(() -> shows(notices, "体验区剩余可用时长")));
        // The user fetch carries gametype=pc in its query.
        assertTrue(StubServer.requests("GET", "/api/v2/users/@me").stream().anyMatch(r -> String.valueOf(r.query).contains("gametype=pc")));
        // 11 seconds pass, so 610 becomes 599 seconds, under 600, and the limit reminder is due;
        // the two extra turns let its follow-up work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StandIn.idleTurns(2);
        assertTrue(shows(notices, LIMIT_TIP));

        // The next user fetch finds no free time left.
        StubServer.setUser("pc_free_time_left", 0);
        // Each poll moves 10 seconds ahead so that the next fetch comes, until the
        // recharge-or-exit dialog is shown.
        assertTrue(StandIn.idle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), play.getString(R.string.play_coin_end_tip));
        }));

        // A second screen: its start asks once, and opening its menu asks again, hence asked + 1.
        int asked = timeRemainAsked();
        ActivityController<PlayActivity> left = PlayActivityTest.open("fortress", "pc");
        assertTrue(StandIn.idle(() -> timeRemainAsked() > asked));
        StandIn.press(left.get(), KeyEvent.KEYCODE_MENU);
        assertTrue(StandIn.idle(() -> timeRemainAsked() > asked + 1));
        // Closed before its 610-second limit tip is due, then the clock is moved past that point.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StandIn.idleTurns(2);
        // The first screen's notices do not show the limit tip, so the closed screen's due
        // reminder reached no screen.
        assertFalse(shows(notices, LIMIT_TIP));
    }

    /**
     * The start's dialogs: a ticket refused for want of real name (1912) brings up the real-name one, with the QR code of
     * the real-name page and the token the server gives; the speed one (the start's 9021/9022, when no region passes the
     * speed test, which the stand-in's region skips) shows the test's values against the thresholds, in red where they
     * miss, and its confirm starts again.
     */
    @Test
    public void theStartDialogsShowTheRealNameQrCodeAndTheSpeedTest() throws Exception {
        StubServer.setUser("pc_free_time_left", 3600);
        // The ticket is refused with 1912, the real-name code.
        StubServer.setError("POST /api/v2/tickets", 1912, "Verify your real name to play.", new JsonObject());
        PlayActivity host = PlayActivityTest.open("fortress", "pc").get();
        assertTrue(StandIn.idle(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog));
        // Reset once the dialog is up, so the refusal does not stay set for what follows.
        StubServer.reset();
        RealNameDialog realName = (RealNameDialog) ShadowDialog.getLatestDialog();
        ImageView qr = realName.findViewById(R.id.login_qrcode);
        // The QR bitmap is drawn asynchronously, so the poll waits for a BitmapDrawable.
        assertTrue(StandIn.idle(() -> qr.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are read out into an array for ZXing's luminance source.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                // the bitmap is the code alone: read as such, as a plain scan of some URLs (the stand-in's port varies) fails
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // The decoded URL is the real-name page with the token the server gave, realname-1.
        assertTrue(url, url.contains("/tvrealname.html?token=realname-1"));
        assertTrue(shows(realName.getWindow().getDecorView(), "Verify your real name to play."));
        realName.dismiss();

        // Built by hand, with no server: bandwidth 3 against a minimum of 5 shows "3Mbps" in red,
        // latency 40 against 100 shows "40ms" in another color, and packet loss, never set, shows
        // "-".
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
        // The retry callback only counts calls, so the confirm click can be checked.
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
        // Confirming calls the retry exactly once and closes the dialog.
        speed.findViewById(R.id.play_speed_button_confirm).performClick();
        assertEquals(1, retries.get());
        assertFalse(speed.isShowing());
    }

    /** A short play's exit dialog, with no short-play tip configured, tells the default tip. */
    @Test
    public void aShortPlaysExitDialogTellsTheDefaultTip() throws Exception {
        StubServer.setUser("pc_free_time_left", 3600);
        PlayActivity play = PlayActivityTest.open("fortress", "pc").get();
        // The exit item is polled until the menu's view exists.
        assertTrue(StandIn.idle(() -> play.findViewById(R.id.play_menu_exit) != null));
        // With no short-play tip configured, the exit dialog shows the default continue-exit tip.
        play.findViewById(R.id.play_menu_exit).performClick();
        assertTrue(StandIn.idle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && shows(dialog.getWindow().getDecorView(), play.getString(R.string.play_exit_game))
                && shows(dialog.getWindow().getDecorView(), play.getString(R.string.play_exit_tip_continue_exit)))));
    }

    /** The menu of a user whose VIP has ended since the menu last showed has no VIP expiry line left. */
    @Test
    public void aVipExpiryLineGoesOnceTheVipEnds() throws Exception {
        StubServer.setUser("pc_free_time_left", 3600);
        // A VIP end time that the menu treats as not yet passed, so the expiry line shows.
        StubServer.setUser("vip.end_time", 4000000000L);
        PlayActivity play = PlayActivityTest.open("fortress", "pc").get();
        assertTrue(StandIn.idle(() -> play.findViewById(R.id.play_menu_vip_ultimate_layout) != null));
        View vipLine = play.findViewById(R.id.play_menu_vip_ultimate_layout);
        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        // isShown waits until the menu is open, not merely inflated.
        assertTrue(StandIn.idle(vipLine::isShown));

        // The menu shows the user the last opening fetched, so the ended VIP shows at the second opening after it.
        StubServer.setUser("vip.end_time", 0);
        // Counted first, so the poll below sees the fetch made by the reopening.
        int asked = StubServer.requests("GET", "/api/v2/users/@me").size();
        // The menu is open, so these two presses close it and open it again; that opening fetches
        // the ended VIP but still shows the earlier fetch.
        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        assertTrue(StandIn.idle(() -> StubServer.requests("GET", "/api/v2/users/@me").size() > asked));
        // Extra turns let the fetched user be stored before the next opening.
        StandIn.idleTurns(5);
        // The second opening after the change shows the fetched user, without the line.
        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        StandIn.press(play, KeyEvent.KEYCODE_MENU);
        assertTrue(StandIn.idle(() -> !vipLine.isShown()));
        // The exit item is still shown, so the menu is open and the line itself is what has gone.
        assertTrue(play.findViewById(R.id.play_menu_exit).isShown());
    }
}
