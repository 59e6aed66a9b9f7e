/*
 * Drives the account settings page in Robolectric and checks each step against the requests
 * StubServer records. The first test goes from the account page's QR login fragment to
 * PersonalSettingFragment and confirms the cancellation. It then enters a wrong captcha and then
 * the right one, and finally logs out. The second test shows an AccountDestroyDialog directly and
 * checks that its resend button works once the countdown has run out. Both tests share one StandIn
 * class rule.
 */
package com.netease.android.cloudgame.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.AccountDestroyDialog;
import com.netease.cloudgame.tv.support.AccountService;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.FeatureFlags;
import com.netease.cloudgame.tv.support.ServiceLocator;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** From the user's settings page, the cancellation with its captcha (a wrong one is refused with its error) and the logout reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void cancellationWithTheCaptchaThenLogoutReachTheStandIn() throws Exception {
        // Signing, logging in and agreeing to privacy come before the activity is built, so its
        // start finds a stored session and consent already given.
        StandIn.sign();
        StandIn.login();
        FeatureFlags.setPrivacyAgreed();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        ServiceLocator.get(AccountService.class).openAccountPage(activity);
        // With a logged-in user, openAccountPage shows LoginQrFragment, whose myInfoView holds the
        // settings button clicked next.
        assertTrue(StandIn.idle(() -> top(activity) instanceof LoginQrFragment));
        ((LoginQrFragment) top(activity)).myInfoView.findViewById(R.id.btn_user_setting).performClick();
        assertTrue(StandIn.idle(() -> top(activity) instanceof PersonalSettingFragment));
        View page = top(activity).getView();
        // Waiting for the phone number makes sure the page has its account data before any of its
        // buttons is clicked.
        assertTrue(StandIn.idle(() -> "100-0000".contentEquals(((TextView) page.findViewById(R.id.phone)).getText())));

        // The first dialog only confirms the cancellation; pressing its dialog_sure button is what
        // opens the captcha dialog.
        page.findViewById(R.id.account_destroy).performClick();
        StandIn.idle(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue("captcha dialog", StandIn.idle(() -> ShadowDialog.getLatestDialog() instanceof AccountDestroyDialog));
        Dialog captcha = ShadowDialog.getLatestDialog();
        // Opening the captcha dialog sent exactly one captcha request.
        assertEquals(1, StubServer.requests("POST", "/api/v2/cancellation/captcha").size());
        // A wrong captcha is refused: the dialog stays open with the error under the input.
        String handedOut = StubServer.captcha();
        ((EditText) captcha.findViewById(R.id.captcha_input)).setText(String.format("%06d", (Integer.parseInt(handedOut) + 1) % 1_000_000));
        // The input above is the handed-out captcha plus one, taken modulo 1_000_000 and padded to
        // six digits, so it can never match: 123456 becomes 123457 and 999999 becomes 000000.
        // Nothing is clicked after setText, so the dialog acts on the text alone.
        TextView refused = captcha.findViewById(R.id.captcha_error_tips);
        // The error shows the server's message followed by its status code in brackets.
        assertTrue("refused", StandIn.idle(() -> refused.getVisibility() == View.VISIBLE && refused.getText().toString().equals("Wrong captcha[400]")));
        assertTrue(captcha.isShowing());
        // Clearing the records makes the count below include only the request sent for the right
        // captcha.
        StubServer.clearRecords();
        ((EditText) captcha.findViewById(R.id.captcha_input)).setText(handedOut);
        // Success closes the captcha dialog, and a different dialog becomes the latest.
        assertTrue("applied", StandIn.idle(() -> !captcha.isShowing() && ShadowDialog.getLatestDialog() != captcha));
        List<StubServer.Request> applied = StubServer.requests("POST", "/api/v2/self_cancellations");
        assertEquals(1, applied.size());
        // The request's text must contain the captcha that was handed out.
        assertTrue(applied.get(0).toString(), applied.get(0).toString().contains(handedOut));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the success dialog lets the logout's dialog become the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.account_logout).performClick();
        assertTrue(StandIn.idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Logout counts as done only once the token is gone, and only one DELETE of the current
        // token is expected.
        assertTrue("logged out", StandIn.idle(() -> !ApiVersionHelper.hasToken()));
        assertEquals(1, StubServer.requests("DELETE", "/api/v2/tokens/@current").size());
        assertFalse(ApiVersionHelper.isLoggedIn());
    }

    @Test
    public void theResendButtonAsksForANewCaptchaOnceTheCountdownEnds() throws Exception {
        StandIn.sign();
        StandIn.login();
        FeatureFlags.setPrivacyAgreed();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        // The dialog is built directly with the phone number, bypassing the settings page.
        AccountDestroyDialog captcha = new AccountDestroyDialog(activity, "100-0000", "");
        captcha.show();
        View resend = captcha.findViewById(R.id.captcha_button);
        // Advancing the main looper 61 seconds lets the countdown end, after which the resend
        // button is focusable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isFocusable());
        // Records are cleared so that exactly one new captcha request can be counted.
        StubServer.clearRecords();
        resend.performClick();
        assertTrue("new captcha", StandIn.idle(() -> StubServer.requests("POST", "/api/v2/cancellation/captcha").size() == 1));
        // The countdown runs again.
        assertTrue(StandIn.idle(() -> !resend.isFocusable()));
        captcha.dismiss();
        // Records are cleared again before the test ends, so no request from this test is counted
        // later.
        StubServer.clearRecords();
    }

    /**
     * Returns the fragment in fragment_container, which is the page currently on screen.
     */
    private static Fragment top(TvActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
