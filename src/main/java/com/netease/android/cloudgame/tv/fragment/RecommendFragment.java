/*
 * Loads the recommendation list for a TV home tab and shows it as a vertical list inside a scroll
 * container, with a placeholder for loading and errors. Every fetch goes through loadRecommend,
 * which hides the content, shows loading, waits 300 ms and requests; on success it filters the
 * list, shows it through showRecommendList and records lastRefreshTime. Fetches start after the
 * view is created, on visibility callbacks before the first success, from the retry button, and
 * when the recommend tab is selected more than ten minutes after the last success. focusedView
 * holds the view to focus again and is cleared once it has been used.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.BaseRecommendItemModel;
import com.netease.android.cloudgame.model.event.MsgHomeTabSwitch;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.cloudgame.tv.support.GameListUtils;
import com.netease.android.cloudgame.model.event.MsgHomePageHidden;
import com.netease.cloudgame.tv.support.ListenerRegistry;
import com.netease.cloudgame.tv.support.RecommendAdapter;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.UrlBuilder;

import java.util.List;

import org.json.JSONObject;

public class RecommendFragment extends BaseFragment implements ListenerRegistry.PageVisibilityListener {

    @BindView(R.id.recommendContent)
    protected NestedScrollView mContent;

    @BindView(R.id.recommendList)
    protected RecyclerView mRecommendList;

    @BindView(R.id.recommendPlace)
    protected PlaceHolderView mPlaceHolderView;

    /**
     * Kept across onCreateView calls and detached from any earlier parent, so the loaded list
     * survives view recreation.
     */
    private View rootView;

    /**
     * Set when the page hides or when an item calls saveFocus; cleared after focus is requested on
     * it again, or when focus reaches the recommend tab button.
     */
    private View focusedView;

    /**
     * Only a success sets this; until then, each visibility callback with endShow true reloads.
     */
    private boolean dataLoaded = false;

    /**
     * Time of the last successful load in epoch milliseconds; it is 0 before any success, so the
     * first recommend-tab switch always reloads.
     */
    private long lastRefreshTime;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_recommend, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        ButterKnife.bind(this, rootView);
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener((v, v1) -> onFocusChanged(v, v1));
        mPlaceHolderView.setNextFocusUpId(R.id.fragment_home_btn_recommend);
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
        if (focusedView != null && getUserVisibleHint()) {
            focusedView.requestFocus();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views that loadRecommend touches.
        loadRecommend(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (rootView != null) {
                focusedView = rootView.findFocus();
                // A scroll container or list that holds focus itself is not kept, so only a
                // concrete item or button gets focus back.
                if ((focusedView instanceof NestedScrollView) || (focusedView instanceof RecyclerView)) {
                    focusedView = null;
                }
            }
        } else {
            if (focusedView != null) {
                focusedView.requestFocus();
                // Cleared after use, so a later show does not jump back to the same item.
                focusedView = null;
            }
        }
    }

    private void onFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null && newFocus.getId() == R.id.fragment_home_btn_recommend) {
            focusedView = null;
        }
    }

    private void loadRecommend(boolean restoreFocus) {
        mContent.setVisibility(View.GONE);
        mPlaceHolderView.showLoading(getActivity(), ResourceUtils.getString2(R.string.loading));
        // restoreFocus, passed by the retry button, moves focus onto the loading indicator.
        if (restoreFocus) {
            mPlaceHolderView.requestLoadingFocus();
        }
        // The request starts 300 ms later, posted through the root view's message queue.
        rootView.postDelayed(() -> requestRecommend(new RequestCallback<List<BaseRecommendItemModel>>() {
            @Override
            public void onSuccess(@NonNull List<BaseRecommendItemModel> list) {
                dataLoaded = true;
                // Every successful load drops the games not online in the device's region.
                GameListUtils.filterRecommendations(list);
                mPlaceHolderView.hide(getActivity());
                mContent.setVisibility(View.VISIBLE);
                showRecommendList(list);
                lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void onFailure(int code, String msg, @Nullable JSONObject jo) {
                mPlaceHolderView.showPlaceholder(getActivity(), R.drawable.pic_error, R.string.retry_tips, true);
                // On failure, focus moves to the retry button whenever the tab is visible,
                // whatever restoreFocus was.
                if (getUserVisibleHint()) {
                    mPlaceHolderView.getButton().requestFocus();
                }
                mPlaceHolderView.setOnButtonClickListener(v -> loadRecommend(true));
            }
        }), 300);
    }

    private void showRecommendList(List<BaseRecommendItemModel> list) {
        if (getActivity() == null) {
            return;
        }
        // The layout manager and the adapter are replaced on every successful load.
        mRecommendList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), RecyclerView.VERTICAL, false));
        // The second adapter argument is false when isViewFocused reports the recommend tab button
        // as focused; the two callbacks let items ask for a scroll and save focus.
        mRecommendList.setAdapter(new RecommendAdapter(getActivity(), !isViewFocused(R.id.fragment_home_btn_recommend), list, (hasFocus, view) -> {
            scrollToView(hasFocus, view);
        }, () -> {
            saveFocus();
        }));
    }

    private void scrollToView(boolean clickFirst, View view) {
        // With the flag true, the item points up-navigation at the tab button and the list scrolls
        // back to the top; otherwise it scrolls so the item sits the d23 dimension below the top
        // edge.
        if (clickFirst) {
            view.setNextFocusUpId(R.id.fragment_home_btn_recommend);
            mContent.smoothScrollTo(0, 0);
        } else {
            // Example: an item at y 40 in a row at y 300, inside a content view at y 0 whose
            // parent is mContent, gives 40 + 300 + 0 = 340, minus the d23 pixel size.
            mContent.smoothScrollTo(0, (int) computeOffsetY(view, mContent) - ResourceUtils.getDimensionPixelSize2(R.dimen.d23));
        }
    }

    // Sums the Y positions of the view and its ancestors up to the target
    private float computeOffsetY(View view, View target) {
        // The walk stops after adding the Y of the ancestor whose parent is target, so target's
        // own Y is not counted.
        float y = view.getY();
        ViewParent parent;
        do {
            view = (View) view.getParent();
            y += view.getY();
            parent = view.getParent();
        } while (parent instanceof View && parent != target);
        return y;
    }

    private void requestRecommend(RequestCallback<List<BaseRecommendItemModel>> callback) {
        // Fetches the current recommendations; the result reaches the callback that loadRecommend
        // passes in.
        new GetRequest<List<BaseRecommendItemModel>>(UrlBuilder.build("/api/v1/recommendations/@current")){}
                .setCallback(callback)
                .bindTo(RecommendFragment.this)
                .execute();
    }

    @Override
    public void onPageVisibilityChanged(boolean endShow) {
        // Loads only when the page is shown and no success has arrived yet.
        if (!dataLoaded && endShow) {
            loadRecommend(false);
        }
    }

    @Subscribe("msg_home_page_hidden")
    public void on(MsgHomePageHidden event) {
        if (!event.isHidden() && getUserVisibleHint() && focusedView != null) {
            // When the home page reappears and this tab is visible, focus returns to the saved
            // view, which is then cleared.
            focusedView.requestFocus();
            focusedView = null;
        }
    }

    private void saveFocus() {
        // Called through the adapter's second callback; it captures the current focus so that
        // onResume or the next show can restore it.
        focusedView = rootView.findFocus();
    }

    @Subscribe("msg_home_tab_switch")
    public void on(MsgHomeTabSwitch event) {
        // 600000 ms is ten minutes: selecting the recommend tab reloads only when the last success
        // is older than that.
        if (event.getTabType() == HomeFragment.Tab.RECOMMEND && System.currentTimeMillis() - lastRefreshTime > 600000) {
            loadRecommend(false);
        }
    }
}
