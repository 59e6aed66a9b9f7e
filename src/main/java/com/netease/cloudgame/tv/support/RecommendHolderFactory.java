/*
 * Creates the row holders of a TV recommendation list from an integer view type. Each holder binds
 * only its own model subtype and silently ignores any other. Most holders fill a nested grid
 * RecyclerView with a fresh adapter and spacing decoration on every bind. Clicks first notify the
 * shared item-click callback, then post a game launch event, open a game grid fragment on
 * TvActivity, post a global bus event, or go through login to the VIP page. Focus changes are
 * forwarded with a flag that is true only for the row at adapter position 0. That row also pulls
 * focus to itself after a delay when the factory's autoFocus flag is set.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.model.BaseRecommendItemModel;
import com.netease.android.cloudgame.model.event.MsgMoreMobileGameClick;
import com.netease.android.cloudgame.model.event.MsgMorePcGameClick;
import com.netease.android.cloudgame.tv.fragment.VipFragment;
import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.android.cloudgame.tv.fragment.GameGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表ViewHolder工厂类
 */
public class RecommendHolderFactory {


    /**
     * Read by every holder through requestFocusDelayed, which is why the holders are inner, not
     * static, classes.
     */
    private boolean autoFocus;

    public RecommendHolderFactory(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * Does nothing when autoFocus is false. Otherwise it posts the focus request 300 ms later on
     * the view's own queue, so it runs on the UI thread after the current bind returns.
     */
    private void requestFocusDelayed(View view) {
        if(autoFocus) {
            view.postDelayed(
                    () -> {
                        focusFirstChild(view);
                    },
                    300);
        }
    }

    /**
     * For a RecyclerView it focuses the first child currently attached, which the delay gives time
     * to appear; with no children attached nothing is focused. Any other view is focused itself.
     */
    private static void focusFirstChild(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() > 0) {
                View child = recyclerView.getChildAt(0);
                child.requestFocus();
            }
        } else {
            view.requestFocus();
        }
    }

    /**
     * Types 1 to 7 each map to one holder, and any other value gets an EmptyRecommendHolder whose
     * bind does nothing. Only TopicHolder and GameWithMoreHolder receive the activity, because
     * they open fragments on it when it is a TvActivity.
     */
    public BaseRecommendHolder createHolder(
            Activity activity, int viewType, View itemView,
            RecommendCallbacks.FocusChangeCallback focusChangeCallback,
            RecommendCallbacks.ItemClickCallback clickCallback) {
        switch (viewType) {
            case 4:
                return new AdHolder(itemView, focusChangeCallback, clickCallback);
            case 2:
                return new TopicHolder(activity, itemView, focusChangeCallback, clickCallback);
            case 1:
                return new RecommendationHolder(itemView, focusChangeCallback, clickCallback);
            case 3:
                return new HotMobileGameHolder(itemView, focusChangeCallback, clickCallback);
            case 5:
                return new HotPCGameHolder(itemView, focusChangeCallback, clickCallback);
            case 6:
                return new NormalGameHolder(itemView, focusChangeCallback, clickCallback);
            case 7:
                return new GameWithMoreHolder(activity, itemView, focusChangeCallback, clickCallback);
            default:
                return new EmptyRecommendHolder(itemView);
        }
    }

    /**
     * Base for every row holder here. Both overrides return null and are replaced only by
     * AdHolder, for its animated views.
     */
    abstract class BaseRecommendHolder extends BaseViewHolder {

        BaseRecommendHolder(View itemView) {
            super(itemView);
        }

        @Override
        public View getPrimaryView() {
            return null;
        }

        @Override
        public List<View> getAnimatedViews() {
            return null;
        }

        /**
         * Called with any model. Each implementation checks the subtype first and returns without
         * changes when it does not match.
         */
        public abstract void bind(BaseRecommendItemModel model);
    }

    /**
     * Single ad tile that is itself focusable. It scales and highlights on focus, and on click
     * leads through login to the VIP page.
     */
    class AdHolder extends BaseRecommendHolder implements View.OnFocusChangeListener {

        private ImageView adImage;

        private View loadingBg, content1, content2;

        /**
         * Driven only from onFocusChange, through onItemHovered and onItemUnhovered on the focused
         * view.
         */
        private HoverScaleAnimator focusAnimator = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);

        private RecommendCallbacks.FocusChangeCallback focusCallback;
        private RecommendCallbacks.ItemClickCallback clickCallback;

        AdHolder(View itemView, RecommendCallbacks.FocusChangeCallback focusCallback, RecommendCallbacks.ItemClickCallback clickCallback) {
            super(itemView);
            adImage = itemView.findViewById(R.id.adPic);
            loadingBg = itemView.findViewById(R.id.loadingBg);
            content1 = itemView.findViewById(R.id.content1);
            content2 = itemView.findViewById(R.id.content2);

            this.focusCallback = focusCallback;
            this.clickCallback = clickCallback;

            itemView.setOnFocusChangeListener(this);
        }

        /**
         * Runs as the completion callback of postLoadImage in bind, so the ad image is shown only
         * after it has loaded.
         */
        private void showAdImage() {
            adImage.setVisibility(View.VISIBLE);
            hideViews();
        }

        @Override
        public List<View> getAnimatedViews() {
            // Builds a new list on every call, with the placeholder views in a fixed order.
            List<View> list = new ArrayList<>();
            list.add(loadingBg);
            list.add(content1);
            list.add(content2);
            return list;
        }

        @Override
        public void bind(BaseRecommendItemModel model) {
            if (!(model instanceof BaseRecommendItemModel.AD))
                return;
            BaseRecommendItemModel.AD adModel = (BaseRecommendItemModel.AD) model;

            // Loading goes through postLoadImage with the shared executor. A null or failed load
            // simply never triggers showAdImage, as far as this class is concerned.
            postLoadImage(adImage, adModel.url, ExecutorHelper.getExecutor(), () -> {
                showAdImage();
            }, new ImageRequestBuilder());

            FocusHelper.bindFocus(itemView);
            // Set again on every bind, replacing the listener from any earlier bind of this
            // recycled holder.
            itemView.setOnClickListener((v) -> onAdClick(v));

            // Only the first row of the list asks for initial focus.
            if (getAdapterPosition() == 0) {
                requestFocusDelayed(itemView);
            }
        }

        private void openVip() {
            VipFragment.show(itemView.getContext());
        }

        /**
         * The click callback fires before login is started, so it is notified even if login does
         * not complete and the VIP page never opens.
         */
        private void onAdClick(View v) {
            if (clickCallback != null) {
                clickCallback.onItemClick();
            }

            Context c = itemView.getContext();
            ApiVersionHelper.startLogin(c, () -> {
                openVip();
            }, false);
        }

        /**
         * On gain it reports whether this is the first row, scales the view up and sets the hover
         * background. On loss it scales the view back and removes the background, without
         * notifying the callback.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (focusCallback != null) {
                    focusCallback.onFocusChanged(getAdapterPosition() == 0, itemView);
                }
                focusAnimator.onItemHovered(v);
                v.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
            } else {
                focusAnimator.onItemUnhovered(v);
                v.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * A row of topic cards in a four-column grid. Clicking a card opens the game grid for that
     * topic.
     */
    class TopicHolder extends BaseRecommendHolder {

        private RecyclerView recyclerView;
        private RecommendCallbacks.FocusChangeCallback focusCallback;
        private RecommendCallbacks.ItemClickCallback clickCallback;
        private Activity activity;

        TopicHolder(Activity activity, View itemView, RecommendCallbacks.FocusChangeCallback focusCallback, RecommendCallbacks.ItemClickCallback clickCallback) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The nested list is not focusable itself, so D-pad focus lands on its item views and
            // the focus listener sees the actual card.
            recyclerView.setFocusable(false);
            this.activity = activity;
            this.focusCallback = focusCallback;
            this.clickCallback = clickCallback;
        }

        @Override
        public void bind(BaseRecommendItemModel model) {
            if (!(model instanceof BaseRecommendItemModel.Topic))
                return;
            BaseRecommendItemModel.Topic topic = (BaseRecommendItemModel.Topic) model;
            // 列表
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 4);
            // A new layout manager and adapter are created on every bind. A rebound holder
            // therefore never keeps the previous row's data or listeners.
            recyclerView.setLayoutManager(layoutManager);
            RecommendTopicsAdapter topicListAdapter = new RecommendTopicsAdapter(topic.topics);
            recyclerView.setAdapter(topicListAdapter);
            // 清除旧ItemDecoration
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++){
                recyclerView.removeItemDecorationAt(i);
            }
            // 设置ItemDecoration
            recyclerView.addItemDecoration(new RecommendTopicsAdapter.TopicSpacingDecoration());
            // 设置Item点击监听
            topicListAdapter.setClickListener((topics) -> onTopicClick(topics));
            // 设置Item焦点监听
            topicListAdapter.setFocusListener((hasFocus, focusedView) -> notifyFocusChange(hasFocus, focusedView));

            if (getAdapterPosition() == 0) {
                requestFocusDelayed(recyclerView);
            }
        }

        /**
         * The callback is always notified. The fragment for the topic is opened only when the
         * holder was created with a TvActivity; otherwise the click has no further effect here.
         */
        private void onTopicClick(BaseRecommendItemModel.Topics topics) {
            if (clickCallback != null) {
                clickCallback.onItemClick();
            }
            if(this.activity instanceof TvActivity) {
                TvActivity tv = (TvActivity) this.activity;
                tv.showFragment(
                        GameGridFragment.newInstance("all", topics.topicId)
                );
            }
        }

        /**
         * The first-row flag is true only when this row is at adapter position 0 and a child has
         * just gained focus. Any focus loss reports false, even on row 0.
         */
        private void notifyFocusChange(boolean hasFocus, View view) {
            if (focusCallback != null) {
                focusCallback.onFocusChanged(getAdapterPosition() == 0 && hasFocus, view);
            }
        }
    }

    /**
     * A two-column grid of recommended games. Clicking one posts a launch event.
     */
    class RecommendationHolder extends BaseRecommendHolder {

        private RecyclerView recyclerView;
        private RecommendCallbacks.FocusChangeCallback focusCallback;
        private RecommendCallbacks.ItemClickCallback clickCallback;

        RecommendationHolder(View itemView, RecommendCallbacks.FocusChangeCallback focusCallback, RecommendCallbacks.ItemClickCallback clickCallback) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setFocusable(false);
            this.focusCallback = focusCallback;
            this.clickCallback = clickCallback;
        }

        /**
         * The callback runs first, then a launch event is posted with the game's code and type.
         * The third argument is always false in this file.
         */
        private void onGameClick(BaseRecommendItemModel.Game game) {
            if (clickCallback != null) {
                clickCallback.onItemClick();
            }
            GameStartView.postLaunchEvent(game.gameCode, game.gameType, false);
        }

        private void notifyFocusChange(boolean hasFocus, View view) {
            if (focusCallback != null) {
                focusCallback.onFocusChanged(getAdapterPosition() == 0 && hasFocus, view);
            }
        }

        @Override
        public void bind(BaseRecommendItemModel model) {
            if (!(model instanceof BaseRecommendItemModel.Recommendation))
                return;
            BaseRecommendItemModel.Recommendation r = (BaseRecommendItemModel.Recommendation) model;
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            RecommendGameAdapter recommendationListAdapter = new RecommendGameAdapter(r.games);
            recyclerView.setAdapter(recommendationListAdapter);
            // 清除旧ItemDecoration
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++){
                recyclerView.removeItemDecorationAt(i);
            }
            // Decorations are cleared first for the same reason as in TopicHolder.bind.
            recyclerView.addItemDecoration(new RecommendGameAdapter.ItemSpacingDecoration());
            // 设置Item点击监听
            recommendationListAdapter.setOnGameClickListener((game) -> onGameClick(game));
            // 设置Item焦点监听
            recommendationListAdapter.setOnRowFocusListener((hasFocus, focusedView) -> notifyFocusChange(hasFocus, focusedView));

            if (getAdapterPosition() == 0) {
                requestFocusDelayed(recyclerView);
            }
        }
    }

    /**
     * A titled row of hot mobile games on a six-span grid. It takes the model's star value along
     * with the games.
     */
    class HotMobileGameHolder extends BaseRecommendHolder {

        private TextView titleView;
        private RecyclerView recyclerView;
        private RecommendCallbacks.FocusChangeCallback focusCallback;
        private RecommendCallbacks.ItemClickCallback clickCallback;

        HotMobileGameHolder(View itemView, RecommendCallbacks.FocusChangeCallback focusCallback, RecommendCallbacks.ItemClickCallback clickCallback) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setFocusable(false);
            titleView = itemView.findViewById(R.id.title);
            this.focusCallback = focusCallback;
            this.clickCallback = clickCallback;
        }

        private void onGameClick(BaseRecommendItemModel.Game game) {
            if (clickCallback != null) {
                clickCallback.onItemClick();
            }
            GameStartView.postLaunchEvent(game.gameCode, game.gameType, false);
        }

        private void notifyFocusChange(boolean hasFocus, View view) {
            if (focusCallback != null) {
                focusCallback.onFocusChanged(getAdapterPosition() == 0 && hasFocus, view);
            }
        }

        @Override
        public void bind(BaseRecommendItemModel model) {
            if (!(model instanceof BaseRecommendItemModel.HotMobileGame))
                return;
            BaseRecommendItemModel.HotMobileGame h = (BaseRecommendItemModel.HotMobileGame) model;
            titleView.setText(h.title);
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 6);
            // With six spans, positions 0 to 2 take two spans each (2+2+2 = 6), filling the first
            // row with three wide tiles. Position 3 onward takes one span, six per row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 前三个item占两个位置
                    return position < 3 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            HotGameAdapter hotMobileGameAdapter = new HotGameAdapter(h.games, h.star);
            recyclerView.setAdapter(hotMobileGameAdapter);
            // 清除旧ItemDecoration
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++){
                recyclerView.removeItemDecorationAt(i);
            }
            recyclerView.addItemDecoration(new HotGameAdapter.SpacingItemDecoration());

            // 设置Item焦点监听
            hotMobileGameAdapter.setFocusListener((hasFocus, focusedView) -> notifyFocusChange(hasFocus, focusedView));
            // The focus listener is set before the click listener. The order does not matter to
            // bind, since both are only stored on the adapter.
            hotMobileGameAdapter.setGameClickListener((game) -> onGameClick(game));

            if (getAdapterPosition() == 0) {
                requestFocusDelayed(recyclerView);
            }
        }
    }

    /**
     * A titled row of hot PC games on a six-span grid, with two wide tiles leading.
     */
    class HotPCGameHolder extends BaseRecommendHolder {

        private TextView titleView;
        private RecyclerView recyclerView;
        private RecommendCallbacks.FocusChangeCallback focusCallback;
        private RecommendCallbacks.ItemClickCallback clickCallback;

        HotPCGameHolder(View itemView, RecommendCallbacks.FocusChangeCallback focusCallback, RecommendCallbacks.ItemClickCallback clickCallback) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setFocusable(false);
            titleView = itemView.findViewById(R.id.title);
            this.focusCallback = focusCallback;
            this.clickCallback = clickCallback;
        }

        private void onGameClick(BaseRecommendItemModel.Game game) {
            if (clickCallback != null) {
                clickCallback.onItemClick();
            }
            GameStartView.postLaunchEvent(game.gameCode, game.gameType, false);
        }

        private void notifyFocusChange(boolean hasFocus, View view) {
            if (focusCallback != null) {
                focusCallback.onFocusChanged(getAdapterPosition() == 0 && hasFocus, view);
            }
        }

        @Override
        public void bind(BaseRecommendItemModel model) {
            if (!(model instanceof BaseRecommendItemModel.HotPCGame))
                return;
            BaseRecommendItemModel.HotPCGame h = (BaseRecommendItemModel.HotPCGame) model;
            titleView.setText(h.title);
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 6);
            // Positions 0 and 1 take three spans each (3+3 = 6), so the first row holds two tiles.
            // Later items take one span, six per row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 前两个item占三个位置
                    return position < 2 ? 3 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            HotPcGameAdapter hotPCGameAdapter = new HotPcGameAdapter(h.games);
            recyclerView.setAdapter(hotPCGameAdapter);
            // 清除旧ItemDecoration
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++){
                recyclerView.removeItemDecorationAt(i);
            }
            recyclerView.addItemDecoration(new HotPcGameAdapter.GridSpacingDecoration());

            // 设置Item焦点监听
            hotPCGameAdapter.setFocusListener((hasFocus, focusedView) -> notifyFocusChange(hasFocus, focusedView));
            hotPCGameAdapter.setItemClickListener((game) -> onGameClick(game));

            if (getAdapterPosition() == 0) {
                requestFocusDelayed(recyclerView);
            }
        }
    }

    /**
     * A titled six-column game row without a "more" entry. The adapter gets false here, where
     * GameWithMoreHolder passes true.
     */
    class NormalGameHolder extends BaseRecommendHolder {

        private TextView titleView;
        private RecyclerView recyclerView;
        private RecommendCallbacks.FocusChangeCallback focusCallback;
        private RecommendCallbacks.ItemClickCallback clickCallback;

        NormalGameHolder(View itemView, RecommendCallbacks.FocusChangeCallback focusCallback, RecommendCallbacks.ItemClickCallback clickCallback) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setFocusable(false);
            titleView = itemView.findViewById(R.id.title);
            this.focusCallback = focusCallback;
            this.clickCallback = clickCallback;
        }

        private void onGameClick(BaseRecommendItemModel.Game game) {
            if (clickCallback != null) {
                clickCallback.onItemClick();
            }
            GameStartView.postLaunchEvent(game.gameCode, game.gameType, false);
        }

        private void notifyFocusChange(boolean hasFocus, View view) {
            if (focusCallback != null) {
                focusCallback.onFocusChanged(getAdapterPosition() == 0 && hasFocus, view);
            }
        }

        @Override
        public void bind(BaseRecommendItemModel model) {
            if (!(model instanceof BaseRecommendItemModel.NormalGame))
                return;
            BaseRecommendItemModel.NormalGame n = (BaseRecommendItemModel.NormalGame) model;
            titleView.setText(n.title);
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 6);
            recyclerView.setLayoutManager(layoutManager);
            GameListAdapter gameListAdapter = new GameListAdapter(n.games, false);
            recyclerView.setAdapter(gameListAdapter);
            // 清除旧ItemDecoration
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++){
                recyclerView.removeItemDecorationAt(i);
            }
            recyclerView.addItemDecoration(new GameListAdapter.GridSpacingDecoration());

            // 设置Item焦点监听
            gameListAdapter.setFocusListener((hasFocus, focusedView) -> notifyFocusChange(hasFocus, focusedView));
            gameListAdapter.setClickListener(new GameListAdapter.OnItemClickListener() {
                @Override
                public void onGameClick(BaseRecommendItemModel.Game game) {
                    // Qualified with NormalGameHolder.this so it calls the holder's method and not
                    // the listener's own onGameClick of the same name, which would call itself.
                    NormalGameHolder.this.onGameClick(game);
                }

                @Override
                public void onMoreClick() {

                }
            });

            if (getAdapterPosition() == 0) {
                requestFocusDelayed(recyclerView);
            }
        }
    }

    /**
     * A titled six-column game row whose adapter is built with true. Besides game clicks, it also
     * handles onMoreClick, using the model's more entry.
     */
    class GameWithMoreHolder extends BaseRecommendHolder {

        private TextView titleView;
        private RecyclerView recyclerView;
        private RecommendCallbacks.FocusChangeCallback focusCallback;
        private RecommendCallbacks.ItemClickCallback clickCallback;
        private Activity activity;

        GameWithMoreHolder(Activity activity, View itemView, RecommendCallbacks.FocusChangeCallback focusCallback, RecommendCallbacks.ItemClickCallback clickCallback) {
            super(itemView);
            // Kept for onMoreClick, which opens a fragment only when this is a TvActivity.
            this.activity = activity;
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setFocusable(false);
            titleView = itemView.findViewById(R.id.title);
            this.focusCallback = focusCallback;
            this.clickCallback = clickCallback;
        }

        private void notifyFocusChange(boolean hasFocus, View view) {
            if (focusCallback != null) {
                focusCallback.onFocusChanged(getAdapterPosition() == 0 && hasFocus, view);
            }
        }

        @Override
        public void bind(BaseRecommendItemModel model) {
            if (!(model instanceof BaseRecommendItemModel.NormalGameWithMore))
                return;
            BaseRecommendItemModel.NormalGameWithMore n = (BaseRecommendItemModel.NormalGameWithMore) model;
            titleView.setText(n.title);
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 6);
            recyclerView.setLayoutManager(layoutManager);
            // The true flag is the only difference from NormalGameHolder in adapter setup, and it
            // comes with a working onMoreClick below.
            GameListAdapter gameListAdapter = new GameListAdapter(n.games, true);
            recyclerView.setAdapter(gameListAdapter);
            // 清除旧ItemDecoration
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++){
                recyclerView.removeItemDecorationAt(i);
            }
            recyclerView.addItemDecoration(new GameListAdapter.GridSpacingDecoration());

            // 设置Item焦点监听
            gameListAdapter.setFocusListener((hasFocus, focusedView) -> notifyFocusChange(hasFocus, focusedView));
            gameListAdapter.setClickListener(new GameListAdapter.OnItemClickListener() {
                // Same steps as the other holders' onGameClick, inlined: callback first, then the
                // launch event.
                @Override
                public void onGameClick(BaseRecommendItemModel.Game game) {
                    if (clickCallback != null) {
                        clickCallback.onItemClick();
                    }
                    GameStartView.postLaunchEvent(game.gameCode, game.gameType, false);
                }

                @Override
                public void onMoreClick() {
                    if (clickCallback != null) {
                        clickCallback.onItemClick();
                    }
                    BaseRecommendItemModel.More more = n.more;
                    int type = more.type;
                    String topicId = more.topicId;
                    if (1 == type) {
                        EventBusFactory.GLOBAL.post(new MsgMoreMobileGameClick());
                    }else if (2 == type) {
                        EventBusFactory.GLOBAL.post(new MsgMorePcGameClick());
                    }else if (3 == type) {
                        if(!TextUtils.isEmpty(topicId) && activity instanceof TvActivity) {
                            TvActivity tv = (TvActivity) activity;
                            tv.showFragment(
                                    GameGridFragment.newInstance("all", topicId)
                            );
                        }
                    }
                }
            });

            // As in every holder here, only the row at adapter position 0 requests initial focus,
            // and only when autoFocus is set.
            if (getAdapterPosition() == 0) {
                requestFocusDelayed(recyclerView);
            }
        }
    }

    /**
     * Fallback holder for unknown view types. It shows whatever itemView holds and never binds
     * data or listeners.
     */
    class EmptyRecommendHolder extends BaseRecommendHolder {

        EmptyRecommendHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(BaseRecommendItemModel model) {

        }
    }
}
