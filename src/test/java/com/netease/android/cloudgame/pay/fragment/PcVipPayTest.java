/*
 * Tests PcVipFragment in a landscape TV configuration. Each test calls start, which signs in by QR
 * scan and opens the page through LineSwitchService, storing the ActivityController that close
 * destroys after every test. The tests wait with StandIn.idle on views and on StubServer's
 * recorded requests. Some tests switch StubServer failures or cloud PC state on, and they switch
 * them back off before they end. The last test reads ApiVersionHelper's private static listeners
 * list by reflection to check that the disk tab unregisters its listener.
 */
package com.netease.android.cloudgame.pay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.server.StandIn.idle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.AccountService;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.LineSwitchService;
import com.netease.cloudgame.tv.support.OrderListFragment;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.VipDiskPayDialog;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The PC purchase page, as the title bar's PC VIP button opens it, with the stand-in's coin offer and its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PcVipPayTest {
    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void showsTheCoinOfferWithItsQrCodeAPaidOrderTheDiskTabAndTheOrders() throws Exception {
        TvActivity activity = start();
        View page = top(activity).requireView();
        RecyclerView offers = page.findViewById(R.id.pc_vip_item_list);
        ImageView qrCode = page.findViewById(R.id.vip_qrcode);
        // The page is ready once the list holds one coin offer and the QR code image has been set.
        assertTrue(idle(() -> offers.getChildCount() == 1 && qrCode.getDrawable() != null));
        assertTrue(idle(() -> "10".contentEquals(((TextView) page.findViewById(R.id.vip_qrcode_price)).getText())));

        // Paid on the phone: the page says so, refreshes the user and reloads the coin offers.
        int userRequests = StubServer.requests("GET", "/api/v2/users/@me").size();
        // Request counts are taken before paying, so the wait below needs strictly more user and
        // offer requests afterwards.
        int offerRequests = StubServer.requests("GET", "/api/v2/recharges").size();
        // markPaid is called inside the condition, so it is retried on every check until it
        // reports that it marked an order.
        assertTrue(idle(() -> StubServer.markPaid("coin-100") > 0 && StubServer.requests("GET", "/api/v2/recharges").size() > offerRequests
                && StubServer.requests("GET", "/api/v2/users/@me").size() > userRequests));
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.vip_payment_success), R.id.toast_message));

        // The disk tab: a user without a cloud PC is asked to try one.
        page.findViewById(R.id.pc_vip_tab_disk).requestFocus();
        // The test user has no cloud PC, so the disk tab offers to try one.
        assertTrue(idle(() -> page.findViewById(R.id.btn_try_cloud_pc).isShown()));

        page.findViewById(R.id.vip_shopping_history).performClick();
        // The order list is only checked after its fragment has a view, and it must show three
        // rows.
        assertTrue(idle(() -> top(activity) instanceof OrderListFragment && top(activity).getView() != null
                && ((RecyclerView) top(activity).requireView().findViewById(R.id.recycler_view)).getChildCount() == 3));
    }

    @Test
    public void aFailedOfferRequestShowsTheServerMessageAndItsRetryLoadsTheOffers() throws Exception {
        // Failing is switched on before start, so the page's first offer load fails.
        StubServer.setFailing("GET /api/v2/recharges", true);
        TvActivity activity = start();
        View page = top(activity).requireView();
        View placeholder = page.findViewById(R.id.pc_vip_placeholder);
        assertTrue(idle(() -> placeholder.getVisibility() == View.VISIBLE));
        // The toast carries StubServer's failure text, "failing: " followed by the request key,
        // with no status code appended here.
        assertTrue(ShadowToast.showedCustomToast("failing: GET /api/v2/recharges", R.id.toast_message));
        // Failing is switched off before the retry, so the retry's load succeeds.
        StubServer.setFailing("GET /api/v2/recharges", false);

        placeholder.findViewById(R.id.layout_place_holder_retry).performClick();
        RecyclerView offers = page.findViewById(R.id.pc_vip_item_list);
        // A successful retry fills the list and hides the placeholder.
        assertTrue(idle(() -> offers.getChildCount() == 1 && placeholder.getVisibility() == View.GONE));
    }

    @Test
    public void aCloudPcUsersDiskTabShowsItsPriceAndDetailAndAFailedPriceTheServerMessage() throws Exception {
        // giveCloudPc(100) gives the user a cloud PC, so the disk tab shows disk content instead
        // of the try button.
        StubServer.giveCloudPc(100);
        TvActivity activity = start();
        View page = top(activity).requireView();
        page.findViewById(R.id.pc_vip_tab_disk).requestFocus();
        assertTrue(idle(() -> page.findViewById(R.id.pc_vip_disks_content).getVisibility() == View.VISIBLE
                && "30".contentEquals(((TextView) page.findViewById(R.id.vip_qrcode_price)).getText())));
        page.findViewById(R.id.vip_qrcode_frame).performClick();
        // Clicking the QR frame on the disk tab opens VipDiskPayDialog; it is dismissed so it does
        // not cover what follows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDiskPayDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // One more month, whose price (and QR code) the server fails to give.
        StubServer.setFailing("GET /api/v2/cloud-pc-price", true);
        // Adding a month asks for a new price, which now fails.
        page.findViewById(R.id.btn_disk_time_plus).performClick();
        // Unlike the offer failure, this toast ends with the status code "[500]".
        assertTrue(idle(() -> ShadowToast.showedCustomToast("failing: GET /api/v2/cloud-pc-price[500]", R.id.toast_message)));
        StubServer.setFailing("GET /api/v2/cloud-pc-price", false);
        // Failing is switched off and giveCloudPc(0) is called, so a later test's disk tab can
        // show the try button as the fourth test expects.
        StubServer.giveCloudPc(0);
    }

    @Test
    public void aClosedDiskTabLeavesNoUserListener() throws Exception {
        // The count is taken before start, because the static list may still hold listeners from
        // earlier activities.
        int listeners = userListeners().size();
        TvActivity activity = start();
        View page = top(activity).requireView();
        page.findViewById(R.id.pc_vip_tab_disk).requestFocus();
        assertTrue(idle(() -> page.findViewById(R.id.btn_try_cloud_pc).isShown()));
        // Opening the disk tab adds exactly one listener.
        assertEquals(listeners + 1, userListeners().size());
        // Going back must take the listener off again, bringing the count back to what it was
        // before.
        activity.onBackPressed();
        assertTrue(idle(() -> !(top(activity) instanceof PcVipFragment)));
        assertEquals(listeners, userListeners().size());
    }

    /** The listeners ApiVersionHelper tells of each user info. */
    private static List<?> userListeners() throws ReflectiveOperationException {
        // listeners is a static field, so get(null) reads it without an instance.
        Field listeners = ApiVersionHelper.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return (List<?>) listeners.get(null);
    }

    /**
     * Set by start and destroyed by close, so each test leaves no live activity behind.
     */
    private ActivityController<TvActivity> controller;

    /** The screen closes, so that its pages hear no later test's pushes. */
    @After
    public void close() {
        controller.destroy();
    }

    /** A user logged in by the QR code (as a new user is) presses the title bar's PC VIP button. */
    private TvActivity start() throws InterruptedException {
        // Only sign is called, with no login, so the user logs in by the QR scan below, which is
        // the way a new user logs in.
        StandIn.sign();
        controller = Robolectric.buildActivity(TvActivity.class).setup();
        TvActivity activity = controller.get();
        ServiceLocator.get(AccountService.class).openAccountPage(activity);
        // Scanned until this start's push connection takes it (an earlier test's may be open too).
        assertTrue(idle(() -> StubServer.scanQrCode() > 0 && ApiVersionHelper.isLoggedIn()));
        // Every extra argument is null or false, so the page opens on its defaults.
        ServiceLocator.get(LineSwitchService.class).openPcVipPage(activity, null, null, false, null, null);
        // The page counts as open only once PcVipFragment is on top and has a view, so callers can
        // use requireView.
        assertTrue(idle(() -> top(activity) instanceof PcVipFragment && top(activity).getView() != null));
        return activity;
    }

    private static Fragment top(TvActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
