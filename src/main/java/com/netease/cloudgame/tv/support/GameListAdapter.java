/*
 * Supplies a TV game grid to a RecyclerView with three item kinds: mobile games, all other games,
 * and an optional trailing "more" tile. Each game holder starts its image load on bind and, when
 * loading finishes, shows its content view and calls hideViews. Focus changes toggle the selected
 * background, a hover scale animation, the hover background and the start button, and tell the
 * focus listener whether the item sits in the first six positions. Clicks are forwarded to the
 * click listener, and GridSpacingDecoration uses the same six-per-row split to pick top spacing.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.model.BaseRecommendItemModel;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.GameControlWayView;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BaseRecommendItemModel.Game> games;
    private boolean showMoreItem;

    private OnItemClickListener clickListener;
    private OnItemFocusListener focusListener;

    public GameListAdapter(List<BaseRecommendItemModel.Game> games,
                           boolean showMoreItem) {
        this.games = games;
        this.showMoreItem = showMoreItem;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setFocusListener(OnItemFocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * The extra slot is counted only when showMoreItem is set, e.g. 5 games give 6 items.
     */
    @Override
    public int getItemCount() {
        // 最后一项为更多按钮
        return showMoreItem ? games.size() + 1 : games.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The more tile always takes the last position, e.g. with 5 games and showMoreItem set,
        // position 5 returns type 2.
        if (showMoreItem && position == getItemCount() - 1) {
            return 2;
        }

        // Only an exact, case-sensitive "mobile" gives type 0; any other value, including a null
        // gameType, gives type 1.
        return "mobile".equals(games.get(position).gameType) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 2 has no bind step because MoreViewHolder wires itself in its constructor.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            ((MobileGameViewHolder) holder).bind(games.get(position));
        } else if (itemViewType == 1) {
            ((PcGameViewHolder) holder).bind(games.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 0 or 1 inflates the more tile.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.game_list_mobile_game_item, parent, false);
            return new MobileGameViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.game_list_pc_game_item, parent, false);
            return new PcGameViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.game_list_more_item, parent, false);
            return new MoreViewHolder(view);
        }
    }

    /**
     * Card for non-mobile games: a cover image with rounded top corners, the name, gamepad and
     * remote icons, and a start button shown on focus.
     */
    class PcGameViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {

        private final ImageView cover;
        private final TextView nameText;
        private final View background;

        private final View content;
        private final View loadingBg;
        private final View nameBg;

        private final View gamePadView;
        private final View remoteView;
        private final TextView startButton;

        private final HoverScaleAnimator focusAnimator;

        /**
         * Kept from bind so onFocusChange can restore the icons after hiding them.
         */
        private boolean supportsGamepad;
        private boolean supportsRemote;


        PcGameViewHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.gameCover);
            nameText = itemView.findViewById(R.id.gameName);
            background = itemView.findViewById(R.id.gameBg);

            content = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
            loadingBg = itemView.findViewById(R.id.loadingBg);
            nameBg = itemView.findViewById(R.id.gameNameBg);

            gamePadView = itemView.findViewById(R.id.gamePadControlView);
            remoteView = itemView.findViewById(R.id.gameRemoteStickView);
            startButton = itemView.findViewById(R.id.startBtn);
            // Shadow radius and offsets come from dimension resources so the text shadow scales
            // with the screen.
            startButton.setShadowLayer(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), ResourceUtils.getDimensionPixelSize2(R.dimen.d0_6), ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), 0x33000000);

            focusAnimator = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
        }

        /**
         * A new list is built on each call, holding the loading and name placeholder views.
         */
        @Override
        public List<View> getAnimatedViews() {
            List<View> loadings = new ArrayList<>();
            loadings.add(loadingBg);
            loadings.add(nameBg);
            return loadings;
        }

        public void bind(BaseRecommendItemModel.Game game) {
            // The cover loads on the shared executor; showContent runs as the completion callback,
            // so content stays hidden until then.
            postLoadImage(cover,
                    game.cover,
                    ExecutorHelper.getExecutor(),
                    this::showContent,
                    new ImageRequestBuilder()
                            .centerCrop()
                            .roundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_7))
                            .setCornerType(ImageRequestBuilder.CornerType.TOP));
            nameText.setText(game.name);

            supportsGamepad = game.supportPhysicalGamepad;
            supportsRemote = game.supportRemoteControl;
            gamePadView.setVisibility(game.supportPhysicalGamepad ? View.VISIBLE : View.GONE);
            remoteView.setVisibility(game.supportRemoteControl ? View.VISIBLE : View.GONE);

            // The click listener is set again on every bind so a recycled holder reports the game
            // it now shows, not an earlier one.
            FocusHelper.setup(itemView);
            itemView.setOnClickListener(v -> { this.onItemClick(game, v); });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            background.setSelected(hasFocus);
            if (hasFocus) {
                if (focusListener != null) {
                    // Positions 0 to 5 count as the top row; getAdapterPosition returns -1
                    // (NO_POSITION) for a detached holder, which also gives true.
                    focusListener.onItemFocus(getAdapterPosition() < 6, itemView);
                }
                focusAnimator.onItemHovered(v);
                itemView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
            } else {
                focusAnimator.onItemUnhovered(v);
                // Clearing the drawable removes the hover background set on focus.
                itemView.setBackgroundDrawable(null);
            }

            // Only while isHidden() is true do the icons follow focus, shown on focus if the game
            // supports them and gone otherwise; when false they keep the visibility set in bind.
            if (isHidden()) {
                if (hasFocus) {
                    gamePadView.setVisibility(supportsGamepad ? View.VISIBLE : View.GONE);
                    remoteView.setVisibility(supportsRemote ? View.VISIBLE : View.GONE);
                } else {
                    gamePadView.setVisibility(View.GONE);
                    remoteView.setVisibility(View.GONE);
                }
            }

            // The start button needs both focus and isHidden() true.
            startButton.setVisibility(hasFocus && isHidden() ? View.VISIBLE : View.GONE);
        }

        private void showContent() {
            content.setVisibility(View.VISIBLE);
            hideViews();

            // If focus arrived before the cover finished loading, the button is shown here because
            // onFocusChange already ran.
            if (itemView.hasFocus()) {
                startButton.setVisibility(View.VISIBLE);
            }
        }

        private void onItemClick(BaseRecommendItemModel.Game game, View view) {
            if (clickListener != null) {
                clickListener.onGameClick(game);
            }
        }

        @Override
        public View getPrimaryView() {
            return null;
        }

    }

    /**
     * Card for mobile games: a logo with all corners rounded, the name and a control-way view.
     * Unlike the PC card, focus hides the control-way view and moves the logo up to make room for
     * the start button.
     */
    class MobileGameViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {

        private final ImageView logoImage;
        private final TextView nameText;
        private final View background;

        private final View content;
        private final View loadingBg;
        private final View logoBg;
        private final View nameBg;

        private final TextView startButton;
        private final GameControlWayView controlWayView;

        private final HoverScaleAnimator focusAnimator;

        MobileGameViewHolder(View itemView) {
            super(itemView);

            logoImage = itemView.findViewById(R.id.gameLogo);
            nameText = itemView.findViewById(R.id.gameName);
            background = itemView.findViewById(R.id.gameBg);

            content = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
            loadingBg = itemView.findViewById(R.id.loadingBg);
            logoBg = itemView.findViewById(R.id.gameLogoBg);
            nameBg = itemView.findViewById(R.id.gameNameBg);

            startButton = itemView.findViewById(R.id.startBtn);
            controlWayView = itemView.findViewById(R.id.gameControlWayView);

            startButton.setShadowLayer(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), ResourceUtils.getDimensionPixelSize2(R.dimen.d0_6), ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), 0x33000000);
            focusAnimator = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public List<View> getAnimatedViews() {
            List<View> loadings = new ArrayList<>();
            loadings.add(loadingBg);
            loadings.add(logoBg);
            loadings.add(nameBg);
            return loadings;
        }

        public void bind(BaseRecommendItemModel.Game game) {
            postLoadImage(logoImage,
                    game.logo,
                    ExecutorHelper.getExecutor(),
                    this::showContent,
                    new ImageRequestBuilder()
                            .centerCrop()
                            .roundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d14)));
            nameText.setText(game.name);

            // Remote support is passed first and gamepad support second.
            controlWayView.updateControlWays(game.supportRemoteControl, game.supportPhysicalGamepad);

            FocusHelper.setup(itemView);
            itemView.setOnClickListener(v -> { this.onItemClick(game, v); });
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            background.setSelected(hasFocus);
            if (hasFocus) {
                if (focusListener != null) {
                    focusListener.onItemFocus(getAdapterPosition() < 6, itemView);
                }
                focusAnimator.onItemHovered(v);
                itemView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
            } else {
                focusAnimator.onItemUnhovered(v);
                itemView.setBackgroundDrawable(null);
            }

            if (isHidden()) {
                // Here the control-way view is hidden while focused and shown otherwise, the
                // reverse of the PC card's icons.
                controlWayView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }

            // Also called from showContent, so the button and logo margin end right whichever of
            // focus or image load happens last.
            updateStartButton();
        }

        private void showContent() {
            content.setVisibility(View.VISIBLE);
            hideViews();

            updateStartButton();
        }

        private void onItemClick(BaseRecommendItemModel.Game game, View view) {
            if (clickListener != null) {
                clickListener.onGameClick(game);
            }
        }

        /**
         * Start button visibility decides the logo's top margin: d12 while the button shows, d17_3
         * otherwise. setLayoutParams is needed to apply the changed margin.
         */
        private void updateStartButton() {
            startButton.setVisibility(itemView.hasFocus() && isHidden() ? View.VISIBLE : View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) logoImage.getLayoutParams();
            if (startButton.getVisibility() == View.VISIBLE) {
                layoutParams.topMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.d12);
            } else {
                layoutParams.topMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.d17_3);
            }
            logoImage.setLayoutParams(layoutParams);
        }

        @Override
        public View getPrimaryView() {
            return null;
        }

    }

    /**
     * Trailing tile with no data to bind. The constructor sets up focus and click handling and
     * schedules showContent through postCallback on the shared executor, since there is no image
     * to wait for.
     */
    class MoreViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {

        private final View moreBg;

        private final View content;
        private final View loadingBg;
        private final View noMoreTextBg;

        private final HoverScaleAnimator focusAnimator;

        MoreViewHolder(View itemView) {
            super(itemView);

            moreBg = itemView.findViewById(R.id.moreBg);

            content = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
            loadingBg = itemView.findViewById(R.id.loadingBg);
            noMoreTextBg = itemView.findViewById(R.id.noMoreTextBg);

            focusAnimator = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
            FocusHelper.setup(itemView);

            // A click on the tile calls onMoreClick, not onGameClick.
            itemView.setOnClickListener(this::onMoreClicked);
            postCallback(this::showContent, ExecutorHelper.getExecutor());
        }

        @Override
        public List<View> getAnimatedViews() {
            List<View> loadings = new ArrayList<>();
            loadings.add(noMoreTextBg);
            loadings.add(loadingBg);
            return loadings;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            moreBg.setSelected(hasFocus);
            if (hasFocus) {
                if (focusListener != null) {
                    // Uses the same under-six rule as the game cards, so the more tile counts as
                    // top row when there are five or fewer games.
                    focusListener.onItemFocus(getAdapterPosition() < 6, itemView);
                }
                focusAnimator.onItemHovered(v);
                itemView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
            } else {
                focusAnimator.onItemUnhovered(v);
                itemView.setBackgroundDrawable(null);
            }
        }

        private void onMoreClicked(View view) {
            if (clickListener != null) {
                clickListener.onMoreClick();
            }
        }

        private void showContent() {
            content.setVisibility(View.VISIBLE);
            hideViews();
        }

        @Override
        public View getPrimaryView() {
            return null;
        }

    }


    /**
     * Gives every item fixed side spacing and a top margin that depends on its row, assuming six
     * columns.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = ResourceUtils.getDimensionPixelSize2(R.dimen.d6);
            outRect.right = ResourceUtils.getDimensionPixelSize2(R.dimen.d6);
            // Integer division picks the row, e.g. position 7 gives 1 and the larger d12 top,
            // while positions 0 to 5 get d6_8; a -1 position also divides to 0 and gets the
            // first-row value.
            if (parent.getChildAdapterPosition(view) / 6 != 0) {
                // 非第一行
                outRect.top = ResourceUtils.getDimensionPixelSize2(R.dimen.d12);
            } else {
                outRect.top = ResourceUtils.getDimensionPixelSize2(R.dimen.d6_8);
            }
        }

    }

    /**
     * onGameClick receives the game bound to the tapped card; onMoreClick is used only by the more
     * tile.
     */
    public interface OnItemClickListener {
        void onGameClick(BaseRecommendItemModel.Game game);
        void onMoreClick();
    }

    public interface OnItemFocusListener {
        /**
         * isTop is true when the focused item's adapter position is below 6.
         */
        void onItemFocus(boolean isTop, View itemView);
    }

}
