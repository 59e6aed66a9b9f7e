package com.netease.android.cloudgame.tv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.AccountService;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.LineSwitchService;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.UrlBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** J5: the VIP page shows the stand-in's offers and the focused offer's pay QR code; a "paid" push refreshes the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class VipPayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(UrlBuilder.API_PROPERTY, StubServer.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
        System.clearProperty(UrlBuilder.API_PROPERTY);
    }

    @Test
    public void offersShowTheirQrCodeAndAPaidOrderRefreshesTheUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0123")};
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // Logged in by the QR code, as a user is.
        ServiceLocator.get(AccountService.class).openAccountPage(activity);
        assertTrue(idle(() -> StubServer.scanQrCode() > 0));
        assertTrue(idle(ApiVersionHelper::isLoggedIn));

        // What the title bar's VIP button does.
        ServiceLocator.get(LineSwitchService.class).openVipPage(activity, null, false, null, null);
        assertTrue(idle(() -> top(activity) instanceof VipFragment));
        VipFragment vip = (VipFragment) top(activity);
        assertTrue(idle(() -> vip.mItemListView.getChildCount() == 2 && vip.mQRCode.getDrawable() != null));
        assertEquals("25", vip.mQRCodePrice.getText().toString());
        // The remote moves the focus (a TV is never in touch mode) to the second offer.
        vip.mItemListView.findViewHolderForAdapterPosition(1).itemView.requestFocusFromTouch();
        assertEquals("10", vip.mQRCodePrice.getText().toString());

        int userRequests = StubServer.requests("GET", "/api/v2/users/@me").size();
        int offerRequests = StubServer.requests("GET", "/api/v2/recharges").size();
        assertTrue(StubServer.markPaid("coin-100") > 0);
        assertTrue(idle(() -> StubServer.requests("GET", "/api/v2/users/@me").size() > userRequests));
        assertTrue(idle(() -> StubServer.requests("GET", "/api/v2/recharges").size() > offerRequests));
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.vip_payment_success), R.id.toast_message));
    }

    private static Fragment top(TvActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static boolean idle(BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
