package com.netease.android.cloudgame.tv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.AccountService;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.LineSwitchService;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.TimeFormatter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The VIP page shows the stand-in's offers with their VIP end and the focused offer's pay QR code; a "paid" push refreshes the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class VipPayTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void offersShowTheirQrCodeAndAPaidOrderRefreshesTheUser() throws Exception {
        StandIn.sign();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // Logged in by the QR code, as a user is.
        ServiceLocator.get(AccountService.class).openAccountPage(activity);
        // Waits first for the stub to record a QR scan, then for the app to count itself logged
        // in, before the VIP page is opened.
        assertTrue(StandIn.idle(() -> StubServer.scanQrCode() > 0));
        assertTrue(StandIn.idle(ApiVersionHelper::isLoggedIn));

        // What the title bar's VIP button does.
        ServiceLocator.get(LineSwitchService.class).openVipPage(activity, null, false, null, null);
        assertTrue(StandIn.idle(() -> top(activity) instanceof VipFragment));
        VipFragment vip = (VipFragment) top(activity);
        // Waits for both offer cards and a drawn QR code; 25 is shown before any focus move.
        assertTrue(StandIn.idle(() -> vip.mItemListView.getChildCount() == 2 && vip.mQRCode.getDrawable() != null));
        assertEquals("25", vip.mQRCodePrice.getText().toString());
        // A user without VIP: each offer's days after today.
        long now = System.currentTimeMillis();
        // 30 days is 30 × 86 400 000 ms past now; the second offer adds 0 days, so its end is
        // today.
        assertEquals(activity.getString(R.string.vip_tag_prolong_expire_time_to, "30", TimeFormatter.INSTANCE.formatDate(now + 30 * 86400_000L)), shownEnd(vip, 0));
        assertEquals(activity.getString(R.string.vip_tag_prolong_expire_time_to, "0", TimeFormatter.INSTANCE.formatDate(now)), shownEnd(vip, 1));
        // The remote moves the focus (a TV is never in touch mode) to the second offer.
        vip.mItemListView.findViewHolderForAdapterPosition(1).itemView.requestFocusFromTouch();
        assertEquals("10", vip.mQRCodePrice.getText().toString());

        // Baseline counts, so the waits below detect requests made after the payment.
        int userRequests = StubServer.requests("GET", "/api/v2/users/@me").size();
        int offerRequests = StubServer.requests("GET", "/api/v2/recharges").size();
        // The VIP offer paid, the user's VIP ends in 30 days: the offers asked again add their days to it.
        long vipEnd = now / 1000 + 30 * 86400;
        StubServer.setUser("vip.end_time", vipEnd);
        assertTrue(StubServer.markPaid("vip-30") > 0);
        // Both the user and the offers must be asked for again after the paid mark.
        assertTrue(StandIn.idle(() -> StubServer.requests("GET", "/api/v2/users/@me").size() > userRequests));
        assertTrue(StandIn.idle(() -> StubServer.requests("GET", "/api/v2/recharges").size() > offerRequests));
        // Expected end = vipEnd + 30 days in seconds, times 1000 back to milliseconds for the
        // formatter.
        String extended = activity.getString(R.string.vip_tag_prolong_expire_time_to, "30", TimeFormatter.INSTANCE.formatDate((vipEnd + 30 * 86400) * 1000));
        // The message is the text shown when the assertion starts, evaluated once before the wait.
        assertTrue(shownEnd(vip, 0), StandIn.idle(() -> shownEnd(vip, 0).equals(extended)));
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.vip_payment_success), R.id.toast_message));
    }

    /** The offers carry their pay QR codes: a failed request shows its error and no code, and the page asks again 3 s later. */
    @Test
    public void aFailedOfferRequestShowsTheErrorAndIsAskedAgain() throws Exception {
        StandIn.sign();
        // Logs in directly, without the QR flow.
        StandIn.login();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // Set before the page opens, so its first offers request fails.
        StubServer.setFailing("GET /api/v2/recharges", true);
        ServiceLocator.get(LineSwitchService.class).openVipPage(activity, null, false, null, null);
        // The error toast carries the stub's failure text.
        assertTrue(StandIn.idle(() -> ShadowToast.showedCustomToast("failing: GET /api/v2/recharges", R.id.toast_message)));
        VipFragment vip = (VipFragment) top(activity);
        assertNull(vip.mQRCode.getDrawable());
        assertEquals(0, vip.mItemListView.getChildCount());

        StubServer.setFailing("GET /api/v2/recharges", false);
        // Advances the main looper's clock by 3 s so the delayed second request runs; without it
        // the page stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(StandIn.idle(() -> vip.mItemListView.getChildCount() == 2 && vip.mQRCode.getDrawable() != null));
    }

    /** The VIP end that the offer card at position shows. */
    private static String shownEnd(VipFragment vip, int position) {
        // getChildAt counts laid-out children, which match adapter positions here because both
        // cards fit on screen unscrolled.
        return ((TextView) vip.mItemListView.getChildAt(position).findViewById(R.id.expired_time)).getText().toString();
    }

    private static Fragment top(TvActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
