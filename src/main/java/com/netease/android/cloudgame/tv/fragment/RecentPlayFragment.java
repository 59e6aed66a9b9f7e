/*
 * Fetches the current user's game play history and shows it as a six-column grid on a TV home tab,
 * with a placeholder view standing in for the loading, empty, login-required and error states.
 * Every fetch goes through loadData, which shows the loading state, waits 300 ms, calls
 * requestHistory and sends the result either to showHistory or to a placeholder. Loads start from
 * view creation, from resume, from becoming visible, from page-visibility callbacks until a final
 * result arrives, and from login-state events. The focusedView field is shared by these paths: it
 * is captured when the page hides, when a game launches or when login opens, and focus is
 * requested on it again when the page returns.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.account.fragment.LoginQrFragment;
import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.HistoryModel;
import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.android.cloudgame.view.FocusKeepRecyclerView;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.cloudgame.tv.support.HistoryGameAdapter;
import com.netease.android.cloudgame.model.event.MsgHomePageHidden;
import com.netease.cloudgame.tv.support.ListenerRegistry;
import com.netease.cloudgame.tv.support.LoginStateChangeEvent;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.UrlBuilder;

import java.util.List;

import org.json.JSONObject;

public class RecentPlayFragment extends BaseFragment implements ListenerRegistry.PageVisibilityListener {

    @BindView(R.id.recentPlayList)
    protected FocusKeepRecyclerView mRecyclerView;

    @BindView(R.id.recentPlayPlace)
    protected PlaceHolderView mPlaceHolderView;

    /**
     * Kept across onCreateView calls, so a recreated view reuses the same inflated layout and the
     * content already loaded into it.
     */
    private View rootView;

    /**
     * View that gets focus back when the page is shown again; null lets the system choose, and it
     * is cleared whenever focus lands on the recent-play tab button.
     */
    private View focusedView;

    /**
     * Set once a load reaches a final state (list, empty or login prompt); ordinary failures leave
     * it false, so onPageVisibilityChanged retries.
     */
    private boolean dataLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the kept rootView may still be attached to the previous container, and a
        // view that has a parent cannot be added to another one, so it is detached first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_recent_play, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Binding must come before loadData, which touches mPlaceHolderView and mRecyclerView.
        ButterKnife.bind(this, rootView);
        loadData(true, false);
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener((v, v1) -> onFocusChanged(v, v1));
        // Pressing up from the placeholder goes back to the recent-play tab button.
        mPlaceHolderView.setNextFocusUpId(R.id.fragment_home_btn_recent_play);
        // Both registrations are undone in onDestroyView, so login events, home-page events and
        // visibility callbacks reach this fragment only while it has a view.
        EventBusFactory.global.register(this);
        ListenerRegistry.getInstance(getContext()).addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusFactory.global.unregister(this);
        ListenerRegistry.getInstance(getContext()).removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from a launched game or from login, focus goes back where it was, but
        // only if this tab is the one on screen; the saved view is not cleared, so later resumes
        // target it again.
        if (focusedView != null && getUserVisibleHint()) {
            focusedView.requestFocus();
        }
        if (getUserVisibleHint()) {
            // Each resume while the tab is visible fetches the list again, so it shows the latest
            // history.
            loadData(true, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (rootView != null) {
                // Remember what had focus before hiding; a RecyclerView that holds focus itself is
                // dropped, so only a concrete item or button is restored.
                focusedView = rootView.findFocus();
                if (focusedView instanceof RecyclerView) {
                    focusedView = null;
                }
            }
        } else {
            if (focusedView != null) {
                focusedView.requestFocus();
            }
            // Reloading on show happens only when ApiVersionHelper.isApiV2() returns
            // true.
            if (ApiVersionHelper.isApiV2()) {
                loadData(true, false);
            }
        }
    }

    /**
     * showLoading swaps the grid for the loading indicator before fetching; restoreFocus makes an
     * ordinary failure move focus onto the reload button.
     */
    private void loadData(boolean showLoading, boolean restoreFocus) {
        if (getActivity() == null) {
            return;
        }
        if (showLoading) {
            mPlaceHolderView.showLoading(getActivity(), ResourceUtils.getString2(R.string.loading));
            // Focus moves to the loading indicator unless the user is on the recent-play tab
            // button, so moving along the tab row is not interrupted.
            if (!getActivity().findViewById(R.id.fragment_home_btn_recent_play).hasFocus()) {
                mPlaceHolderView.requestLoadingFocus();
            }
            mRecyclerView.setVisibility(View.GONE);
        }
        // The request starts 300 ms later, posted through the root view's message queue.
        rootView.postDelayed(() -> requestHistory(new RequestCallback<HistoryModel>() {
            @Override
            public void onSuccess(@NonNull HistoryModel model) {
                dataLoaded = true;
                // A null list and an empty list both show the empty placeholder.
                if (model.historyGames == null || model.historyGames.isEmpty()){
                    mRecyclerView.setVisibility(View.GONE);
                    mPlaceHolderView.showPlaceholder(getActivity(), R.drawable.pic_empty, R.string.recent_play_empty, false);
                    if (getActivity() != null) {
                        // With nothing below to move into, down-navigation from the tab button
                        // points back at itself, so focus stays put.
                        getActivity().findViewById(R.id.fragment_home_btn_recent_play).setNextFocusDownId(R.id.fragment_home_btn_recent_play);
                    }
                } else {
                    if (getActivity() != null) {
                        // NO_ID gives down-navigation from the tab button back to the default
                        // focus search, which can reach the grid.
                        getActivity().findViewById(R.id.fragment_home_btn_recent_play).setNextFocusDownId(View.NO_ID);
                    }
                    mPlaceHolderView.hide(getActivity());
                    showHistory(model.historyGames);
                }
            }

            @Override
            public void onFailure(int code, String msg, @Nullable JSONObject jo) {
                // These codes lead to the login prompt instead of the retry prompt
                if (code == 1006 || code == 1025) {
                    // Marking the load as done stops visibility callbacks from fetching again; a
                    // login-state event starts the next load instead.
                    dataLoaded = true;
                    mPlaceHolderView.showPlaceholder(getActivity(), R.drawable.pic_empty, R.string.no_login, true);
                    mPlaceHolderView.setButtonText(R.string.login);
                    // Pointing left-navigation at itself keeps a left press from moving focus off
                    // the button.
                    mPlaceHolderView.getButton().setNextFocusLeftId(mPlaceHolderView.getButton().getId());
                    mPlaceHolderView.setOnButtonClickListener(v -> {
                        // Focus is saved before the QR login opens, so it can be restored when the
                        // page comes back.
                        focusedView = rootView.findFocus();
                        LoginQrFragment.show(getContext());
                    });
                } else {
                    // Other failures leave dataLoaded false, so a later visibility change retries;
                    // the reload button retries with restoreFocus set.
                    if (getActivity() != null) {
                        getActivity().findViewById(R.id.fragment_home_btn_recent_play).setNextFocusDownId(View.NO_ID);
                    }
                    mPlaceHolderView.showPlaceholder(getActivity(), R.drawable.pic_error, R.string.retry_tips, true);
                    mPlaceHolderView.setButtonText(R.string.reload);
                    mPlaceHolderView.getButton().setNextFocusLeftId(mPlaceHolderView.getButton().getId());
                    mPlaceHolderView.setOnButtonClickListener(v -> loadData(true, true));
                    // Focus jumps to the button only for loads started with restoreFocus, such as
                    // a reload click or a login change, and only while this tab is visible.
                    if (restoreFocus && getUserVisibleHint()) {
                        mPlaceHolderView.getButton().requestFocus();
                    }
                }
            }
        }), 300);
    }

    private void requestHistory(RequestCallback<HistoryModel> callback) {
        // Fetches the current user's play history; the result reaches the callback that loadData
        // passes in.
        new GetRequest<HistoryModel>(UrlBuilder.build("/api/v2/users/@me/game-playing-histories")){}
                .setCallback(callback)
                .bindTo(RecentPlayFragment.this)
                .execute();
    }

    private void showHistory(@NonNull List<HistoryModel.HistoryGame> list) {
        // Focus is blocked across the content root while the adapter is set, so attaching items
        // cannot pull focus into the grid; when the tab is hidden the block is skipped, but the
        // unblock below still runs.
        setRootFocusability(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setCanFocusOutHorizontal(!DeviceUtils.shouldKeepHorizontalFocus());
        // Six columns: for example, 8 games fill one row of 6 and a second row of 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        HistoryGameAdapter adapter = new HistoryGameAdapter(list);
        mRecyclerView.setAdapter(adapter);
        setRootFocusability(false);
        for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
            mRecyclerView.removeItemDecorationAt(i);
        }
        mRecyclerView.addItemDecoration(new HistoryGameAdapter.ItemSpacingDecoration());
        // Clicking an item saves the current focus and posts a launch event for that game.
        adapter.setOnItemClickListener(historyGame -> {
            startGame(historyGame);
        });
        // The 100 ms delay gives the grid time to lay out its children; with none laid out,
        // restoreFocus does nothing.
        mRecyclerView.postDelayed(() -> {
            restoreFocus();
        }, 100);
    }

    private void startGame(HistoryModel.HistoryGame historyGame) {
        // Saved so that onResume can put focus back on this item after the game.
        focusedView = rootView.findFocus();
        GameStartView.postLaunchEvent(historyGame.gameCode, historyGame.gameType, false);
    }

    private void restoreFocus() {
        if (mRecyclerView.getChildCount() > 0) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The first item gets focus only when nothing in the activity is focused and this tab
            // is visible, so focus held elsewhere is not taken away.
            if (activity.getCurrentFocus() == null && getUserVisibleHint()) {
                mRecyclerView.getChildAt(0).requestFocus();
            }
        }
    }

    private void onFocusChanged(View oldFocus, View newFocus) {
        // Focus reaching the recent-play tab button means the user has left the content, so the
        // saved view is dropped until something saves it again.
        if (newFocus != null && newFocus.getId() == R.id.fragment_home_btn_recent_play) {
            focusedView = null;
        }
    }

    // Blocks focus in the content view while the list is rebuilt, then allows it again
    private void setRootFocusability(boolean critical) {
        if (getActivity() == null) {
            return;
        }
        // A hidden page skips the block, but unblocking (critical false) still goes ahead.
        if (!getUserVisibleHint() && critical) {
            return;
        }
        ViewGroup decor = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // FOCUS_BLOCK_DESCENDANTS stops every view under android.R.id.content from taking focus;
        // FOCUS_AFTER_DESCENDANTS restores the normal focus search.
        decor.setDescendantFocusability(critical ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void onPageVisibilityChanged(boolean endShow) {
        // Loads only when the page is shown and no final result has arrived yet.
        if (!dataLoaded && endShow) {
            loadData(true, false);
        }
    }

    @Subscribe("msg_login_state_change")
    public void on(LoginStateChangeEvent event) {
        // A login change always fetches again, and focus moves to the reload button if that fetch
        // fails with an ordinary error.
        loadData(true, true);
    }

    @Subscribe("msg_home_page_hidden")
    public void on(MsgHomePageHidden event) {
        // When the home page reappears and this tab is the visible one, focus goes back to the
        // saved view.
        if (!event.isHidden() && getUserVisibleHint() && focusedView != null) {
            focusedView.requestFocus();
        }
    }
}
