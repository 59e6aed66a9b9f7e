/*
 * Drives the account page end to end against the StubServer, with no session at the start. Opening
 * the page shows LoginQrFragment, which posts for a token first and for a QR code second. Once the
 * server reports a scan, the app logs in with the token it returns and leaves the QR page, and
 * reopening the page shows the user's info. The second test makes the token request fail, then the
 * code request, and posts LoginInvalidEvent on the global bus to make the same fragment ask again.
 * Both tests begin with StandIn.sign() and cleared request records, and top() reads whichever
 * fragment is in the fragment container.
 */
package com.netease.android.cloudgame.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.AccountService;
import com.netease.cloudgame.tv.support.LoginInvalidEvent;
import com.netease.cloudgame.tv.support.ServiceLocator;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The title bar's account action opens the QR login over the TV screen; the stand-in's scan logs the TV in and the same action then shows the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class QrLoginTest {

    /**
     * The rule is static, so one instance serves every test in the class, and the server's records
     * and failing switches outlive a test unless cleared; this is why each test clears records
     * first and the failure test turns its switches back off.
     */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void scannedQrCodeLogsInAndShowsTheUser() throws Exception {
        // Cleared so the exact request counts asserted below count only this test's requests.
        StubServer.clearRecords();
        StandIn.sign();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // What the title bar's account button does.
        ServiceLocator.get(AccountService.class).openAccountPage(activity);

        // openAccountPage only queues the fragment change, so idle is polled until the login
        // fragment is actually on top.
        assertTrue(StandIn.idle(() -> top(activity) instanceof LoginQrFragment));
        LoginQrFragment login = (LoginQrFragment) top(activity);
        // No token yet: one is asked for first, then the QR code, which shows.
        assertTrue(StubServer.requests().toString(), StandIn.idle(() -> login.qrImageView.getDrawable() != null));
        // Exactly one of each: while the page waits with its code shown, it asks for neither the
        // token nor the code again.
        assertEquals(1, StubServer.requests("POST", "/api/v1/tokens").size());
        assertEquals(1, StubServer.requests("POST", "/api/v2/login-qrcodes").size());
        // Showing the code does not log the TV in; only the scan below does.
        assertFalse(ApiVersionHelper.isLoggedIn());

        // scanQrCode is called on every poll and is retried until it reports a positive count,
        // which needs the page's push connection to be up.
        assertTrue("push connected", StandIn.idle(() -> StubServer.scanQrCode() > 0));
        assertTrue(StandIn.idle(ApiVersionHelper::isLoggedIn));
        // The session now holds the token the server hands out on the scan.
        assertEquals("user-token", ApiVersionHelper.getToken());
        // A completed login removes the QR page from the container.
        assertTrue(StandIn.idle(() -> !(top(activity) instanceof LoginQrFragment)));

        // The same action, now with a session, gives a LoginQrFragment whose info view is visible
        // instead of a code.
        ServiceLocator.get(AccountService.class).openAccountPage(activity);
        assertTrue(StandIn.idle(() -> top(activity) instanceof LoginQrFragment));
        LoginQrFragment mine = (LoginQrFragment) top(activity);
        assertEquals(View.VISIBLE, mine.myInfoView.getVisibility());
        TextView phone = mine.myInfoView.findViewById(R.id.view_my_info_phone);
        // The phone number arrives after the page appears, so its text is polled rather than read
        // once.
        assertTrue(StandIn.idle(() -> "100-0000".contentEquals(phone.getText())));
    }

    /** The code's error paths: no session (toast, no code asked), no code (none shown); the login-invalid check asks again. */
    @Test
    public void failedTokenOrQrCodeRequestShowsNoCodeUntilTheLoginIsCheckedAgain() throws Exception {
        StubServer.clearRecords();
        StandIn.sign();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // The token request fails from the first attempt, because the switch is set before the
        // page opens.
        StubServer.setFailing("POST /api/v1/tokens", true);
        ServiceLocator.get(AccountService.class).openAccountPage(activity);
        String failed = activity.getString(R.string.account_login_token_failed);
        // The failure surfaces as the custom toast with the token-failed string, and no code
        // request follows, because the code needs the token.
        assertTrue(StandIn.idle(() -> ShadowToast.showedCustomToast(failed, R.id.toast_message)));
        assertTrue(StubServer.requests("POST", "/api/v2/login-qrcodes").isEmpty());
        // The fragment stays in the container after the failure and is kept here, so its image can
        // be checked after the later retries.
        LoginQrFragment login = (LoginQrFragment) top(activity);

        StubServer.setFailing("POST /api/v1/tokens", false);
        StubServer.setFailing("POST /api/v2/login-qrcodes", true);
        // LoginInvalidEvent makes the page ask again; the token now succeeds, so the code request
        // is made and fails.
        EventBusFactory.GLOBAL.post(new LoginInvalidEvent());
        assertTrue(StandIn.idle(() -> !StubServer.requests("POST", "/api/v2/login-qrcodes").isEmpty()));
        // An array lets the lambda count its calls; idle's result is ignored and only makes more
        // than ten turns run, so a late image load would have had time to land.
        int[] turns = {0};
        StandIn.idle(() -> ++turns[0] > 10);
        // A failed code request leaves the image empty and the TV logged out.
        assertNull(login.qrImageView.getDrawable());
        assertFalse(ApiVersionHelper.isLoggedIn());

        StubServer.setFailing("POST /api/v2/login-qrcodes", false);
        EventBusFactory.GLOBAL.post(new LoginInvalidEvent());
        // With both requests passing, the same event yields a code on the same fragment.
        assertTrue(StandIn.idle(() -> login.qrImageView.getDrawable() != null));
    }

    /**
     * The fragment currently in R.id.fragment_container, or null if there is none.
     */
    private static Fragment top(TvActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
