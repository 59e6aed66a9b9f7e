package com.netease.android.cloudgame.tv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.GameItemModel;
import com.netease.android.cloudgame.model.TopicsModel;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.CategoryAdapter;
import com.netease.cloudgame.tv.support.FeatureFlags;
import com.netease.cloudgame.tv.support.GameAdapter;
import com.netease.cloudgame.tv.support.StringPair;
import com.netease.cloudgame.tv.support.TextPair;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandIn;
import stubs.server.StubServer;

/** The home's tabs fill from the stand-in's catalogue, and a click on a game posts the launch event. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CatalogueTest {

    /**
     * Both subscribers append here, so click order is kept; the "check " prefix marks the
     * launch_check_server event apart from the plain launch.
     */
    private final List<String> launched = new ArrayList<>();

    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Subscribe("launch")
    public void on(StringPair launch) {
        launched.add(launch.getFirst() + "/" + launch.getSecond());
    }

    @Subscribe("launch_check_server")
    public void on(TextPair launch) {
        launched.add("check " + launch.getFirst() + "/" + launch.getSecond());
    }

    @Test
    public void tabsShowTheCatalogueAndAClickLaunches() {
        StandIn.sign();
        FeatureFlags.setPrivacyAgreed();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        StandIn.idleTurns(20);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ViewPager pager = home.getView().findViewById(R.id.fragment_home_pager);
        // Pages are visited from 4 down to 0, each with idle turns, so every page fragment is
        // created and loaded before any is read.
        for (int page = 4; page >= 0; page--) {
            pager.setCurrentItem(page);
            StandIn.idleTurns(20);
        }
        // texts keeps only visible, non-empty TextViews, so this list is the page's on-screen
        // wording in layout order.
        assertEquals(List.of("Sky Racer"), texts(page(home, RecentPlayFragment.class), new ArrayList<>()));
        List<String> recommended = texts(page(home, RecommendFragment.class), new ArrayList<>());
        // containsAll, not equals: the recommend page may show more text than these titles and
        // categories.
        assertTrue(recommended.toString(), recommended.containsAll(List.of("Sky Racer", "Stone Fortress", "Puzzles", "Tile Garden", "Racing")));
        View mobile = page(home, GameGridFragment.class);
        // The mobile grid lists its category headers first, then its games.
        assertEquals(List.of("All games", "Racing", "Puzzle", "Sky Racer", "Tile Garden"), texts(mobile, new ArrayList<>()));
        // No game carries the cloud PC tag: the more page shows its empty placeholder.
        assertEquals(List.of(activity.getString(R.string.home_cloud_pc_empty_message)), texts(page(home, MoreGameFragment.class), new ArrayList<>()));

        EventBusFactory.GLOBAL.register(this);
        // The title text itself is not the click target; clickable climbs to the nearest clickable
        // ancestor, the card.
        clickable(find(mobile, "Tile Garden")).performClick();
        clickable(find(page(home, RecentPlayFragment.class), "Sky Racer")).performClick();
        StandIn.idleTurns(20);
        EventBusFactory.GLOBAL.unregister(this);
        // Tile Garden on the mobile grid posts the check-server event and Sky Racer on the recent
        // page posts a plain launch, in click order.
        assertEquals(List.of("check tiles/mobile", "racer/mobile"), launched);
    }

    /** A tab whose request fails shows the error placeholder; its retry button asks again and the games show. */
    @Test
    public void aFailedTabShowsTheErrorPlaceholderAndItsRetryLoadsTheGames() {
        StandIn.sign();
        FeatureFlags.setPrivacyAgreed();
        // Set before the activity is built, so the very first topics request fails.
        StubServer.setFailing("GET /api/v1/topics", true);
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        StandIn.idleTurns(20);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((ViewPager) home.getView().findViewById(R.id.fragment_home_pager)).setCurrentItem(2);
        StandIn.idleTurns(20);
        GameGridFragment mobile = null;
        // Keeps the first GameGridFragment found; any later one is ignored, and mobile stays null
        // if there is none.
        for (androidx.fragment.app.Fragment page : home.getChildFragmentManager().getFragments()) {
            mobile = mobile == null && page instanceof GameGridFragment ? (GameGridFragment) page : mobile;
        }
        List<String> error = texts(mobile.getView(), new ArrayList<>());
        assertTrue(error.toString(), error.contains(activity.getString(R.string.retry_tips)));
        // The placeholder's retry button shows only in the error state.
        assertEquals(View.VISIBLE, mobile.mPlaceHolderView.getButton().getVisibility());

        StubServer.setFailing("GET /api/v1/topics", false);
        // The failure is cleared first, so the retry's new request succeeds and the grid fills
        // with the same list as in the first test.
        mobile.mPlaceHolderView.getButton().performClick();
        StandIn.idleTurns(20);
        assertEquals(List.of("All games", "Racing", "Puzzle", "Sky Racer", "Tile Garden"), texts(mobile.getView(), new ArrayList<>()));
    }

    /** A card or category row bound in the top row and reused lower down, as scrolling reuses it, no longer leads up to the tab's button. */
    @Test
    public void aRowReusedBelowTheTopRowLeadsUpToTheRowAbove() {
        // No sign-in or consent is needed: the adapters are bound by hand on a bare RecyclerView
        // with a 5-column grid.
        TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 5));
        List<GameItemModel> games = new ArrayList<>();
        List<TopicsModel.Category> categories = new ArrayList<>();
        // Ten items, so positions 0 and 7 exist; with 5 columns, 0 is in the top row and 7 in the
        // second.
        for (int i = 0; i < 10; i++) {
            games.add(new GameItemModel());
            categories.add(new TopicsModel.Category());
        }
        RecyclerView.Adapter cards = new GameAdapter(games, true, "mobile");
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(list, 0);
        // Binding position 0 points focus-up at the mobile tab button; rebinding the same holder
        // at 7 must clear it to NO_ID, or the reused view keeps the top row's target.
        cards.onBindViewHolder(card, 0);
        assertEquals(R.id.fragment_home_btn_mobile, card.itemView.getNextFocusUpId());
        cards.onBindViewHolder(card, 7);
        assertEquals(View.NO_ID, card.itemView.getNextFocusUpId());

        CategoryAdapter rows = new CategoryAdapter(categories, new View(activity), "mobile");
        CategoryAdapter.CategoryViewHolder row = rows.onCreateViewHolder(list, 0);
        // The same check on the category rows, read from each row's item container.
        rows.onBindViewHolder(row, 0);
        assertEquals(R.id.fragment_home_btn_mobile, row.getItemContainer().getNextFocusUpId());
        rows.onBindViewHolder(row, 7);
        assertEquals(View.NO_ID, row.getItemContainer().getNextFocusUpId());
    }

    /**
     * Returns the view of the first child fragment of the given type; the AssertionError fails the
     * test naming the missing type.
     */
    private static View page(HomeFragment home, Class<?> type) {
        for (androidx.fragment.app.Fragment page : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * Depth-first, parent before children; returns the first TextView whose text equals the given
     * string, or null. contentEquals compares any CharSequence, spanned text included.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop's ViewGroup check makes a plain view end the walk at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Precondition: some ancestor is clickable; otherwise the walk leaves the view tree and
     * throws.
     */
    private static View clickable(View view) {
        return view.isClickable() ? view : clickable((View) view.getParent());
    }

    /**
     * An invisible or gone view skips its whole subtree, and a null view adds nothing; found is
     * the accumulator and is returned, so calls can nest and start from a fresh list.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
