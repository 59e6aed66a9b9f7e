/*
 * Shows a TV page with a vertical category list beside a five-column game grid, for a page type
 * read from the fragment arguments ("all", "mobile" or "pc"). onCreateView calls loadTopics, which
 * hides both lists, shows a loading placeholder and requests categories 300 ms later; its success
 * callback builds the category list and calls loadGames for the selected category, which requests
 * games by that category's tags and fills the grid or shows an empty or retry placeholder.
 * savedFocusView is captured when the page loses visibility or a game is launched, and several
 * lifecycle and bus callbacks request focus on it again. Event bus and page-visibility
 * registrations are made in onCreateView and removed in onDestroyView.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.GameItemModel;
import com.netease.android.cloudgame.model.TopicsModel;
import com.netease.android.cloudgame.model.event.MsgHomeTabSwitch;
import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.android.cloudgame.view.FocusKeepRecyclerView;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.BusEvent;
import com.netease.cloudgame.tv.support.CategoryAdapter;
import com.netease.cloudgame.tv.support.FragmentVisibilityEvent;
import com.netease.cloudgame.tv.support.GameAdapter;
import com.netease.cloudgame.tv.support.GameListUtils;
import com.netease.android.cloudgame.model.event.MsgHomePageHidden;
import com.netease.cloudgame.tv.support.HttpRequestBase;
import com.netease.cloudgame.tv.support.ListenerRegistry;
import com.netease.cloudgame.tv.support.LoginStateChangeEvent;
import com.netease.android.cloudgame.model.event.MsgMoreMobileGameClick;
import com.netease.android.cloudgame.model.event.MsgMorePcGameClick;
import com.netease.cloudgame.tv.support.ReservedStub;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.UrlBuilder;

import java.util.List;

import org.json.JSONObject;

public class GameGridFragment extends Fragment implements ListenerRegistry.PageVisibilityListener {
    /**
     * Each bound view is only valid after ButterKnife.bind runs in onCreateView, which rebinds
     * them to rootView on every call.
     */
    @BindView(R.id.view_home_category_recycler)
    protected FocusKeepRecyclerView mCategoryRecyclerView;
    @BindView(R.id.view_home_grid_recycler)
    protected FocusKeepRecyclerView mRecyclerView;
    @BindView(R.id.view_home_grid_place)
    protected PlaceHolderView mPlaceHolderView;
    @BindView(R.id.focus_slide_bg)
    protected View mFocusSlideBg;
    @BindView(R.id.view_home_category_recycler_bg)
    protected View mCategoryListBg;
    @BindView(R.id.view_home_text_seminar)
    protected View mSeminarText;
    @BindView(R.id.view_home_title)
    protected View mTitle;
    @BindView(R.id.view_home_bottom)
    protected View mBottom;

    /**
     * Inflated once and kept; when onCreateView runs again it detaches this view from its old
     * parent instead of inflating a new one, so list state and adapters survive view recreation.
     */
    private View rootView;
    /**
     * Compared against "all", "mobile" and "pc" throughout; "all" shows the title and seminar
     * text, sends no game_type for topics and gets no synthetic all-games category.
     */
    private String gameType;
    /**
     * Category to preselect by topicsId; when empty or not matched, the first category in the list
     * is selected.
     */
    private String topicsId;
    /**
     * Adapter position of the preselected category used by scrollToSelectedCategory; it stays 0
     * unless topicsId matches and is not changed when the user picks another category.
     */
    private int selectedCategoryIndex;
    /**
     * Set only by onCategoryPicked, so the category chosen automatically by loadTopics is not
     * stored and login changes reload nothing until the user has picked one.
     */
    private TopicsModel.Category selectedCategory;
    /**
     * Starts at -1 so the first up or down move is never throttled: currentTimeMillis minus -1 is
     * far above 350.
     */
    private long lastFocusSwitchTime = -1;
    /**
     * Holds the latest games request; loadGames calls markCancelled on it before building the next
     * one.
     */
    private HttpRequestBase gameRequest = null;

    /**
     * Set true on the first games response and never reset here, after which page-visibility
     * events stop calling loadTopics.
     */
    private boolean gamesLoaded = false;
    /**
     * Written only when a topics request succeeds; stays 0 until then, so the ten-minute
     * tab-switch check reloads on every matching tab switch until a load succeeds.
     */
    private long lastLoadTime;
    /**
     * One-shot flag from the arguments, cleared by the first successful topics load.
     */
    private boolean autoFocusFirst;
    /**
     * Focus to restore when the page becomes visible again; set on losing visibility and on game
     * click, cleared when this page's own tab button receives focus.
     */
    private View savedFocusView;

    /**
     * Installed by updateCategoryNextFocus as the focused category row's key listener when no
     * retry button is visible; returning true consumes the key, and it only does so for D-pad
     * right while no view with the grid item id is attached in the grid.
     */
    private boolean blockRightWhenNoGames(View v, int keyCode, KeyEvent event) {
        // Block focus from moving right into the loading/empty placeholder area.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (mRecyclerView.findViewById(R.id.view_home_grid_item) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs for every global focus change inside rootView; once focus reaches this page type's tab
     * button, the remembered focus is dropped so onResume, setUserVisibleHint and
     * MsgHomePageHidden stop pulling focus back into the grid. Pages of type "all" are never
     * cleared here.
     */
    private void clearSavedFocusForTab(View oldFocus, View newFocus) {
        if ("mobile".equals(gameType) && newFocus != null && newFocus.getId() == R.id.fragment_home_btn_mobile) {
            savedFocusView = null;
        }
        if ("pc".equals(gameType) && newFocus != null && newFocus.getId() == R.id.fragment_home_btn_pc) {
            savedFocusView = null;
        }
    }

    /**
     * Delegates with autoFocusFirst false.
     */
    public static GameGridFragment newInstance(@NonNull String name, String topicsId) {
        return newInstanceWithAutoFocus(name, topicsId, false);
    }

    /**
     * Stores the values under the keys onCreateView reads back; a name other than "all", "mobile"
     * or "pc" gets none of the type-specific branches and is sent unchanged as the topics
     * game_type.
     */
    public static GameGridFragment newInstanceWithAutoFocus(@NonNull String name, String topicsId, boolean autoFocusFirst) {
        GameGridFragment instance = new GameGridFragment();
        Bundle args = new Bundle();
        args.putString("type_name", name);
        args.putString("topics_id", topicsId);
        args.putBoolean("auto_focus_first", autoFocusFirst);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Focus moves only if, right after scrollToPosition, the first attached child is adapter
     * position 0; because the scroll is applied on a later layout, a list scrolled far down may
     * leave focus unchanged.
     */
    private void focusFirstCategory() {
        mCategoryRecyclerView.scrollToPosition(0);
        if (mCategoryRecyclerView.getChildCount() > 0) {
            View first = mCategoryRecyclerView.getChildAt(0);
            if (mCategoryRecyclerView.getChildAdapterPosition(first) == 0) {
                CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) mCategoryRecyclerView.getChildViewHolder(first);
                holder.getItemContainer().requestFocus();
            }
        }
    }

    /**
     * Acts only on "all" pages: it blocks focus on category rows, then on the first pre-draw while
     * the page is visible it scrolls to selectedCategoryIndex, marks that row selected and records
     * it as the list's focus position. With updateViewHolder true the row is focused and row focus
     * re-enabled afterwards; with false, scrollToFirstItem is what re-enables it.
     */
    private void scrollToSelectedCategory(boolean updateViewHolder){
        if (this.gameType.equals("all")){
            // 在分类列表绘制完成时处理滚动
            this.mCategoryRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.mCategoryRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // While the page is not visible to the user, the listener stays registered and
                    // lets draws proceed until the page becomes visible.
                    if (!getUserVisibleHint()) {
                        return true;
                    }
                    // The scroll lands on a later layout, so the loop below only finds the row if
                    // it is already among the attached children.
                    mCategoryRecyclerView.scrollToPosition(selectedCategoryIndex);
                    for (int i=0; i<mCategoryRecyclerView.getChildCount(); i++) {
                        View view = mCategoryRecyclerView.getChildAt(i);
                        if (mCategoryRecyclerView.getChildAdapterPosition(view) == selectedCategoryIndex) {
                            ((CategoryAdapter) mCategoryRecyclerView.getAdapter()).resetFocusedItem();
                            CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) mCategoryRecyclerView.getChildViewHolder(view);
                            holder.select();
                            mCategoryRecyclerView.setCurrFocusPosition(selectedCategoryIndex);
                            if (updateViewHolder) {
                                // Posted to rootView so focus moves after this pre-draw callback
                                // has returned.
                                rootView.post(()-> bindCategory(holder));
                            }
                            break;
                        }
                    }
                    // Removed after the first visible pass whether or not the row was found;
                    // returning false cancels this drawing pass.
                    mCategoryRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }

                // Order matters: row focus must be re-enabled before requestFocus can succeed, and
                // updateCategoryNextFocus acts on whichever view holds focus at that moment.
                private void bindCategory(CategoryAdapter.CategoryViewHolder holder){
                    ((RecyclerView)mCategoryRecyclerView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    holder.getItemContainer().requestFocus();
                    updateCategoryNextFocus();
                }
            });
        }
    }

    private void loadTopics(boolean refresh){
        // 隐藏游戏列表和游戏种类
        this.mCategoryRecyclerView.setVisibility(View.GONE);
        this.mCategoryListBg.setVisibility(View.GONE);
        this.mFocusSlideBg.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.GONE);
        // Zero padding while loading; the games callbacks later set a right padding that matches
        // the grid.
        this.mPlaceHolderView.setPadding(0, 0, 0, 0);
        this.mPlaceHolderView.showLoading(getActivity(), ResourceUtils.getString2(R.string.loading));
        if (refresh) {
            this.mPlaceHolderView.requestLoadingFocus();
        }

        RequestCallback<TopicsModel> callback = new RequestCallback<TopicsModel>(){
            @Override
            public void onSuccess(@NonNull TopicsModel body) {
                // Only a non-empty category list builds the lists; an empty one shows the
                // type-specific empty placeholder.
                if(!body.categoryList.isEmpty()){
                    // The host activity's tab button gets a key listener that, on D-pad down,
                    // points its down focus at the currently selected category view; it returns
                    // false so the key still gets normal handling.
                    if ("pc".equals(gameType)) {
                        if (getActivity() != null) {
                            BaseButton button = getActivity().findViewById(R.id.fragment_home_btn_pc);
                            button.setOnKeyListener((v,k,e)-> onPcKey(button, v,k,e));
                        }
                    } else if ("mobile".equals(gameType)) {
                        if (getActivity() != null) {
                            BaseButton button = getActivity().findViewById(R.id.fragment_home_btn_mobile);
                            button.setOnKeyListener((v,k,e)-> onMobileKey(button, v,k,e));
                        }
                    }
                    // 在分类中添加“全部游戏”按钮，仅适用于二级页(PC或移动)
                    if (!"all".equals(gameType)) {
                        // The synthetic entry has no topicsId and an empty tags array, so
                        // loadGames sends an empty tags parameter for it.
                        TopicsModel.Category category = new TopicsModel.Category();
                        category.gameType = gameType;
                        category.name = ResourceUtils.getString2(R.string.all_game);
                        category.tags = new String[0];
                        body.categoryList.add(0, category);
                    }
                    // On PC and mobile pages index 0 is the synthetic entry, so each server
                    // category sits one position later; for example a topicsId matching the third
                    // server category gives selectedCategoryIndex 3.
                    TopicsModel.Category selected = body.categoryList.get(0);
                    if (!TextUtils.isEmpty(topicsId)) {
                        for (int i=0; i<body.categoryList.size(); i++) {
                            TopicsModel.Category category = body.categoryList.get(i);
                            if (topicsId.equals(category.topicsId)) {
                                selected = category;
                                selectedCategoryIndex = i;
                                break;
                            }
                        }
                    }
                    selected.isSelected = true;
                    CategoryAdapter categoryAdapter = new CategoryAdapter(body.categoryList,  mFocusSlideBg, gameType);
                    // Category layout manager that throttles up and down focus moves and keeps the
                    // slide background aligned when up is pressed on the first row.
                    mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                        // The highlight view follows the row's top edge in the category list's
                        // coordinates.
                        private void alignSlideBg(View focused) {
                            mFocusSlideBg.setTranslationY(focused.getTop());
                        }

                        @Override
                        public @Nullable View onInterceptFocusSearch(@NonNull View focused, int direction) {
                            // 限制按上下键时焦点移动的频率
                            View currFocusView = getFocusedChild();
                            if (currFocusView == null) {
                                return super.onInterceptFocusSearch(focused, direction);
                            }
                            int currFocusItemPosition = getPosition(currFocusView);
                            long currTime = System.currentTimeMillis();
                            // 在向上或向下时，用户快速处理焦点变化，执行 返回焦点保持现状
                            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                                // Example: an accepted move at 1000 ms and a press at 1200 ms
                                // gives 200 < 350, so focus stays; blocked presses return before
                                // lastFocusSwitchTime is updated, so a held key moves at most once
                                // per 350 ms after the last accepted move.
                                if (currTime - lastFocusSwitchTime < 350) {
                                    return focused;
                                }
                            }
                            // 如果当前焦点在第一项，按向上时（无滚动），执行：滚动到到第一项，焦点保持现状
                            if (direction == View.FOCUS_UP) {
                                if (currFocusItemPosition == 0) {
                                    scrollToPosition(0);
                                    // Posted so alignment reads the row position after the scroll
                                    // has been laid out.
                                    rootView.post(()-> alignSlideBg(focused));
                                }
                            }
                            // Every direction that gets here, left and right included, restarts
                            // the 350 ms window.
                            lastFocusSwitchTime = currTime;
                            return super.onInterceptFocusSearch(focused, direction);
                        }
                    });
                    categoryAdapter.setCategoryListener(GameGridFragment.this::onCategoryPicked);
                    mCategoryRecyclerView.setAdapter(categoryAdapter);
                    for (int i = 0; i < mCategoryRecyclerView.getItemDecorationCount(); i++) {
                        mCategoryRecyclerView.removeItemDecorationAt(i);
                    }
                    mCategoryRecyclerView.addItemDecoration(new CategoryAdapter.CategoryItemDecoration());

                    // The first successful load honours autoFocusFirst and clears it; later loads
                    // focus the grid's first item only on "all" pages.
                    boolean firstRequestFocus = autoFocusFirst;
                    if(autoFocusFirst) {
                      autoFocusFirst = false;
                    }else{
                        firstRequestFocus = "all".equals(gameType);
                    }

                    // userClick false keeps the loading placeholder from taking focus.
                    loadGames(selected, firstRequestFocus, false);
                }else{
                    // PC pages use the pic_wow image and PC message; mobile and "all" pages use
                    // pic_empty with the mobile message.
                    mPlaceHolderView.showPlaceholder(getActivity(), "pc".equals(gameType) ? R.drawable.pic_wow : R.drawable.pic_empty,
                      "pc".equals(gameType) ? R.string.home_pc_empty_message: R.string.home_mobile_empty_message, false);
                    if ("pc".equals(gameType)) {
                        if (getActivity() != null) {
                            // Down from the tab button leads back to itself, keeping focus on the
                            // tab while there is nothing below.
                            getActivity().findViewById(R.id.fragment_home_btn_pc).setNextFocusDownId(R.id.fragment_home_btn_pc);
                        }
                    } else if ("mobile".equals(gameType)) {
                        if (getActivity() != null) {
                            getActivity().findViewById(R.id.fragment_home_btn_mobile).setNextFocusDownId(R.id.fragment_home_btn_mobile);
                        }
                    }
                }
                lastLoadTime = System.currentTimeMillis();
            }

            @Override
            public void onFailure(int code, String msg, @Nullable JSONObject data) {
                // Failure leaves lastLoadTime untouched; the retry button takes focus when the
                // user retried and the page is visible, and always on "all" pages.
                mPlaceHolderView.showPlaceholder(getActivity(), R.drawable.pic_error, R.string.retry_tips, true);
                mPlaceHolderView.setOnButtonClickListener(this::onRetry);
                if (refresh && getUserVisibleHint()) {
                    mPlaceHolderView.getButton().requestFocus();
                }
                if ("pc".equals(gameType)) {
                    if (getActivity() != null) {
                        // D-pad down from the tab button goes to the retry button.
                        getActivity().findViewById(R.id.fragment_home_btn_pc).setNextFocusDownId(mPlaceHolderView.getButton().getId());
                    }
                } else if ("mobile".equals(gameType)) {
                    if (getActivity() != null) {
                        getActivity().findViewById(R.id.fragment_home_btn_mobile).setNextFocusDownId(mPlaceHolderView.getButton().getId());
                    }
                }
                if ("all".equals(gameType)) {
                    mPlaceHolderView.getButton().requestFocus();
                }
            }

            // refresh true lets the loading view and then the retry button take focus.
            private void onRetry(View v) {
                loadTopics(true);
            }

            // The adapter is read on each key press so the latest selected row becomes the down
            // target; the mobile and PC handlers behave the same.
            private boolean onMobileKey(BaseButton button, View v, int k, KeyEvent e) {
                if (k == KeyEvent.KEYCODE_DPAD_DOWN) {
                    button.setFocusDownView(((CategoryAdapter)mCategoryRecyclerView.getAdapter()).findSelectedView());
                }
                return false;
            }

            private boolean onPcKey(BaseButton button, View v, int k, KeyEvent e) {
                if (k == KeyEvent.KEYCODE_DPAD_DOWN) {
                    button.setFocusDownView(((CategoryAdapter)mCategoryRecyclerView.getAdapter()).findSelectedView());
                }
                return false;
            }
        };
        // sendTopicsRequest adds game_type only for a non-empty type, so "all" pages request every
        // category.
        String type = gameType.equals("all") ? null : gameType; 
        // Delayed 300 ms on rootView's queue; each loadTopics call posts its own request, so
        // repeated calls send several.
        rootView.postDelayed(()->sendTopicsRequest(type, callback), 300);
    }

    /**
     * firstRequestFocus focuses the first grid item once games arrive; userClick moves focus to
     * the loading view and later allows the retry button to take focus.
     */
    private void loadGames(TopicsModel.Category category, boolean firstRequestFocus, boolean userClick){
        if (gameRequest != null) {
            gameRequest.markCancelled();
        }
        // The type comes from the category, not the page, so on "all" pages each category is laid
        // out by its own type; anything but "mobile" is handled as PC.
        final boolean mobile = category.gameType.equals("mobile");
        mRecyclerView.setClipToPadding(false);
        if (mRecyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)mRecyclerView.getLayoutParams()).topMargin = ResourceUtils.getDimensionPixelSize2(mobile ? R.dimen.d9 : R.dimen.d4);
            // Setting the same params again makes the view apply the new top margin.
            mRecyclerView.setLayoutParams(mRecyclerView.getLayoutParams());
        }
        mRecyclerView.setPadding(ResourceUtils.getDimensionPixelSize2(mobile ? R.dimen.d2 : R.dimen.d14), 0, ResourceUtils.getDimensionPixelSize2(mobile ? R.dimen.d35 : R.dimen.d40), ResourceUtils.getDimensionPixelSize2(mobile ? R.dimen.d12 : R.dimen.d10));
        this.mPlaceHolderView.showLoading(getActivity(), ResourceUtils.getString2(R.string.loading));
        if (userClick) {
            this.mPlaceHolderView.requestLoadingFocus();
        }
        mRecyclerView.setVisibility(View.GONE);
        // Tags are joined with a trailing comma, e.g. {"rpg","new"} gives "rpg,new," and an empty
        // array gives "".
        StringBuffer tagParam=new StringBuffer();
        for(String tag: category.tags){
            tagParam.append(tag+",");
        }
        // The v1 or v2 games path is chosen per request.
        final String url = ApiVersionHelper.isApiV2() ? "/api/v2/games" : "/api/v1/games";
        gameRequest= new GetRequest<List<GameItemModel>>(UrlBuilder.build(url)){
            {
                params.put("game_type", mobile ? "mobile" : "pc");
                params.put("tags", tagParam.toString());
                params.put("only_main", true);
                setResponseCallback(this::onGamesLoaded)
                        .setErrorCallback(this::onGamesError);
            }
            // Response handler: shows the category list after a topics load, then fills the grid
            // or shows the empty placeholder for this category.
            private void onGamesLoaded(List<GameItemModel> gameList){
                gamesLoaded = true;
                // Emptiness below is judged on the list after this call.
                GameListUtils.filterItems(gameList);
                if("all".equals(gameType))
                    mSeminarText.setVisibility(View.VISIBLE);
                // Only loadTopics hides the category list, so this runs on the first games
                // response after each topics load; later category picks keep the existing list and
                // its selection.
                if (mCategoryRecyclerView.getVisibility() == View.GONE) {
                    mCategoryRecyclerView.setVisibility(View.VISIBLE);
                    mCategoryListBg.setVisibility(View.VISIBLE);
                    // With no games, focus goes to the selected category row; otherwise it is left
                    // to the grid.
                    scrollToSelectedCategory(gameList.isEmpty());
                }
                mPlaceHolderView.setPadding(0, 0, ResourceUtils.getDimensionPixelSize2(mobile ? R.dimen.d35 : R.dimen.d40), 0);
                if (!gameList.isEmpty()) {
                    mPlaceHolderView.hide(getActivity());
                    mRecyclerView.setVisibility(View.VISIBLE);
                    
                    mRecyclerView.setHasFixedSize(true);
                    mRecyclerView.setItemAnimator(null);
                    
                    // Five columns for both mobile and PC games.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                    GameAdapter adapter = new GameAdapter(gameList, mobile, gameType);
                    adapter.setOnItemClickListener(game-> onGameClick(mobile, game));
                    
                    adapter.setHasStableIds(true);
                    
                    mRecyclerView.setAdapter(adapter);
                    // Posted so the grid's children exist before focus is requested.
                    if (firstRequestFocus){
                        mRecyclerView.post(()->scrollToFirstItem());
                    }
                    // Now that the grid has items, the focused category row drops the right-key
                    // block or explicit right target left by an earlier empty or failed load.
                    if(rootView.findFocus()!=null && rootView.findFocus().getId() == R.id.view_home_category_item) {
                            rootView.findFocus().setOnKeyListener(null);
                            rootView.findFocus().setNextFocusRightId(View.NO_ID);
                    }
                } else {
                    // Clearing the adapter leaves no grid items, so blockRightWhenNoGames will
                    // stop right moves.
                    mRecyclerView.setAdapter(null);
                    mPlaceHolderView.showPlaceholder(getActivity(),
                        mobile ? R.drawable.pic_empty : R.drawable.pic_wow, mobile ? R.string.topics_no_games : R.string.home_pc_empty_message, false);
                    updateCategoryNextFocus();
                }
            }

            // Remembers the focused grid item so it can be refocused when the page becomes visible
            // again, then posts the launch event.
            private void onGameClick(boolean mobile, GameItemModel model) {
                savedFocusView = rootView.findFocus();
                GameStartView.postLaunchEvent(model.gameCode, mobile ? "mobile" : "pc", true);
            }

            // Focuses child 0 only if it is laid out, then re-enables the category row focus that
            // scrollToSelectedCategory blocked.
            private void scrollToFirstItem() {
                if (mRecyclerView.getChildCount() > 0) {
                    mRecyclerView.getChildAt(0).requestFocus();
                    mCategoryRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }

            // Error handler: clears the grid, shows the category list with its selected row
            // focused, and puts a retry button in the placeholder.
            private void onGamesError(int code, String error, JSONObject data) {
                mRecyclerView.setAdapter(null);
                if (mCategoryRecyclerView.getVisibility() == View.GONE) {
                    mCategoryRecyclerView.setVisibility(View.VISIBLE);
                    scrollToSelectedCategory(true);
                }
                mPlaceHolderView.setPadding(0, 0, ResourceUtils.getDimensionPixelSize2(mobile ? R.dimen.d35 : R.dimen.d40), 0);
                mPlaceHolderView.showPlaceholder(getActivity(), R.drawable.pic_error, R.string.retry_tips, true);
                mPlaceHolderView.setOnButtonClickListener(this::onRetryClick);
                // The retry button only takes focus when the user triggered the load and the page
                // is visible.
                if (userClick && getUserVisibleHint()) {
                    mPlaceHolderView.getButton().requestFocus();
                }
                updateCategoryNextFocus();
            }

            // Retries the same category, focusing the first grid item on success.
            private void onRetryClick(View v) {
                loadGames(category, true, true);
            }
        }.setCancelToken(this)
                .submit();
    }

    /**
     * Acts only when a category row holds focus: with the retry button visible, right moves to it;
     * otherwise right is consumed while the grid is empty.
     */
    private void updateCategoryNextFocus() {
        if (rootView.findFocus() != null && rootView.findFocus().getId() == R.id.view_home_category_item) {
            if (mPlaceHolderView.getButton().getVisibility() == View.VISIBLE) {
                rootView.findFocus().setNextFocusRightId(mPlaceHolderView.getButton().getId());
            } else {
                rootView.findFocus().setOnKeyListener(this::blockRightWhenNoGames);
            }
        }
    }

    /**
     * Loads without moving focus, so focus stays on the picked category row.
     */
    private void onCategoryPicked(TopicsModel.Category category){
        selectedCategory = category;
        loadGames(category, false, false);
    }

    /**
     * Categories request; the same callback handles every attempt, including retries.
     */
    private void sendTopicsRequest(String type, RequestCallback<TopicsModel> callback) {
        new GetRequest<TopicsModel>(UrlBuilder.build("/api/v1/topics")) {
            {
                if (!TextUtils.isEmpty(type)) {
                    addParam("game_type", type);
                }
                setApiCallback(callback);
            }
        }.setCancelToken(this).submit();
    }

    /**
     * Each visible event reloads topics until games have loaded once, so several events before a
     * response start several loads.
     */
    @Override
    public void onPageVisibilityChanged(boolean visible) {
        if (!gamesLoaded && visible) {
            loadTopics(false);
        }
    }

    /**
     * Arguments must be set, as newInstance does, because they are read without a null check.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_home_grid, container, false);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        ButterKnife.bind(this, rootView);
        Bundle arguments = getArguments();
        gameType = arguments.getString("type_name");
        topicsId = arguments.getString("topics_id");
        autoFocusFirst = arguments.getBoolean("auto_focus_first");
        if ("all".equals(gameType)) {
            this.mTitle.setVisibility(View.VISIBLE);
        } else if ("mobile".equals(gameType)) {
            this.mPlaceHolderView.setNextFocusUpId(R.id.fragment_home_btn_mobile);
        } else if ("pc".equals(gameType)) {
            this.mPlaceHolderView.setNextFocusUpId(R.id.fragment_home_btn_pc);
        }
        // Topics load on every view creation, in addition to the page-visibility trigger.
        loadTopics(false);

        // Watches focus anywhere under rootView so savedFocusView can be dropped when this page's
        // tab button gets focus.
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> clearSavedFocusForTab(oldFocus, newFocus));

        // Bus and visibility registrations are paired with the removals in onDestroyView.
        EventBusFactory.GLOBAL.register(this);
        ListenerRegistry.getInstance(getContext()).addListener(this);
        mCategoryRecyclerView.setFocusBoundary(View.FOCUS_LEFT, DeviceUtils.getScreenConfig());
        mRecyclerView.setFocusBoundary(View.FOCUS_RIGHT, DeviceUtils.getScreenConfig());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBusFactory.GLOBAL.unregister(this);
        ListenerRegistry.getInstance(getContext()).removeListener(this);
        super.onDestroyView();
    }

    /**
     * Ignores ReservedStub values; otherwise redraws every grid item when the grid has an adapter.
     */
    @Subscribe("msg_game_status_change")
    public void on(BusEvent event){
        if (event.getValue() instanceof ReservedStub) {
            return;
        }
        RecyclerView.Adapter adapter = this.mRecyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        ((GameAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * For "all" pages, focus is blocked across the whole tree while hidden and savedFocusView is
     * refocused when shown; a FragmentVisibilityEvent is posted for every page type.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if ("all".equals(gameType)) {
            if (hidden) {
                ((ViewGroup)rootView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            } else {
                ((ViewGroup)rootView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                if (savedFocusView != null) {
                    savedFocusView.requestFocus();
                }
            }
        }
        EventBusFactory.GLOBAL.post(new FragmentVisibilityEvent(hidden));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refocuses only while the page is visible to the user.
        if (savedFocusView != null && getUserVisibleHint()) {
            savedFocusView.requestFocus();
        }
    }


    /**
     * Captures focus when the page stops being visible, unless rootView does not exist yet; a
     * RecyclerView itself is discarded so that only an item is refocused later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (rootView != null) {
                savedFocusView = rootView.findFocus();
                if (savedFocusView instanceof RecyclerView) {
                    savedFocusView = null;
                }
            }
        } else {
            if (savedFocusView != null) {
                savedFocusView.requestFocus();
            }
        }
    }

    /**
     * A "more mobile games" click moves focus to the first category row.
     */
    @Subscribe("msg_more_mobile_game_click")
    public void on(MsgMoreMobileGameClick event) {
        focusFirstCategory();
    }

    /**
     * A "more PC games" click moves focus to the first category row.
     */
    @Subscribe("msg_more_pc_game_click")
    public void on(MsgMorePcGameClick event) {
        focusFirstCategory();
    }

    @Subscribe("msg_home_page_hidden")
    public void on(MsgHomePageHidden event) {
        // When the home page is shown again and this page is visible, the saved focus is restored.
        if (!event.isHidden() && getUserVisibleHint() && savedFocusView != null) {
            savedFocusView.requestFocus();
        }
    }

    /**
     * Reloads games for the last category the user picked; the grid's first item takes focus only
     * if the saved focus was a grid item.
     */
    @Subscribe("msg_login_state_change")
    public void on(LoginStateChangeEvent event) {
        if (selectedCategory != null) {
            boolean requestFocus = savedFocusView != null && savedFocusView.getId() == R.id.view_home_grid_item;
            loadGames(selectedCategory, requestFocus, false);
        }
    }
    
    /**
     * Refreshes only when the matching PC or mobile tab is selected, so "all" pages never reload
     * here.
     */
    @Subscribe("msg_home_tab_switch")
    public void on(MsgHomeTabSwitch mhts) {
        HomeFragment.Tab tab = mhts.getTabType();
        
        // 只有当切换到对应的标签页，且超过10分钟未加载时才重新加载
        if ((tab == HomeFragment.Tab.MOBILE && "mobile".equals(gameType)) ||
            (tab == HomeFragment.Tab.PC && "pc".equals(gameType))) {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastLoadTime;
            long TEN_MINUTES = 10 * 60 * 1000; // 10分钟的毫秒数
            
            // Strictly greater: after 11 minutes topics reload, while exactly 600000 ms or 5
            // minutes do not.
            if (timeDiff > TEN_MINUTES) {
                loadTopics(false);
            }
        }
    }
}
