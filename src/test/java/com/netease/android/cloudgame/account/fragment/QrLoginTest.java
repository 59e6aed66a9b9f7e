package com.netease.android.cloudgame.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.AccountService;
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

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** J4: the title bar's account action opens the QR login over the TV screen; the stand-in's scan logs the TV in and the same action then shows the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class QrLoginTest {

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
    public void scannedQrCodeLogsInAndShowsTheUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0123")};
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // What the title bar's account button does.
        ServiceLocator.get(AccountService.class).openAccountPage(activity);

        assertTrue(idle(() -> top(activity) instanceof LoginQrFragment));
        LoginQrFragment login = (LoginQrFragment) top(activity);
        // No token yet: one is asked for first, then the QR code, which shows.
        assertTrue(StubServer.requests().toString(), idle(() -> login.qrImageView.getDrawable() != null));
        assertEquals(1, StubServer.requests("POST", "/api/v1/tokens").size());
        assertEquals(1, StubServer.requests("POST", "/api/v2/login-qrcodes").size());
        assertFalse(ApiVersionHelper.isLoggedIn());

        assertTrue("push connected", idle(() -> StubServer.scanQrCode() > 0));
        assertTrue(idle(ApiVersionHelper::isLoggedIn));
        assertEquals("user-token", ApiVersionHelper.getToken());
        assertTrue(idle(() -> !(top(activity) instanceof LoginQrFragment)));

        ServiceLocator.get(AccountService.class).openAccountPage(activity);
        assertTrue(idle(() -> top(activity) instanceof LoginQrFragment));
        LoginQrFragment mine = (LoginQrFragment) top(activity);
        assertEquals(View.VISIBLE, mine.myInfoView.getVisibility());
        TextView phone = mine.myInfoView.findViewById(R.id.view_my_info_phone);
        assertTrue(idle(() -> "100-0000".contentEquals(phone.getText())));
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
