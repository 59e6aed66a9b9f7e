/*
 * Adapter that always reports nine cards: positions 0–2 use a large layout and positions 3–8 a
 * small one, each filled from the game list only if that index exists. A card reveals its content
 * only after postLoadImage reports that its images have loaded. On focus, a card scales up,
 * switches its background, tells the OnItemFocusListener and may show a start button. Clicks go to
 * the OnGameClickListener. SpacingItemDecoration adds equal side gaps, plus a top gap for every
 * position after 2.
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

import com.netease.android.cloudgame.commonui.view.MarqueeTextView;
import com.netease.android.cloudgame.model.BaseRecommendItemModel.Game;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.GameControlWayView;

import java.util.ArrayList;
import java.util.List;

public class HotGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May hold fewer than nine entries; positions past its size are created but never filled with
     * data.
     */
    private List<Game> games;
    private OnGameClickListener gameClickListener;

    /**
     * Set from the isPc constructor argument; it controls whether large cards show the crown once
     * their content appears.
     */
    private boolean showCrown;

    /**
     * Each card gets d6 on its left and right; positions 0–2 get no top gap and later positions
     * get d13. For example, position 3 gets a d13 top gap and position 2 gets none.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
            // A view being removed can report RecyclerView.NO_POSITION (-1), which is not greater
            // than 2, so it gets a top gap of 0.
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            rect.left = (int) recyclerView.getResources().getDimension(R.dimen.d6);
            rect.right = (int) recyclerView.getResources().getDimension(R.dimen.d6);
            if (childAdapterPosition > 2) {
                rect.top = (int) recyclerView.getResources().getDimension(R.dimen.d13);
            } else {
                rect.top = 0;
            }
        }
    }

    public interface OnItemFocusListener {

        /**
         * isLargeItem is true when the focused adapter position is below 3, which is where the
         * large cards sit.
         */
        void onItemFocus(boolean isLargeItem, View view);

    }

    private OnItemFocusListener focusListener;

    public HotGameAdapter(List<Game> models, boolean isPc) {
        games = models;
        showCrown = isPc;
    }

    public void setGameClickListener(OnGameClickListener gameClickListener2) {
        gameClickListener = gameClickListener2;
    }

    public void setFocusListener(OnItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int itemViewType = getItemViewType(i);
        // Runs on every bind, before the type check and before any data is applied.
        FocusHelper.resetView(viewHolder.itemView);
        if (itemViewType == 0) {
            LargeGameViewHolder largeGameViewHolder = (LargeGameViewHolder) viewHolder;
            // Guards against the fixed count of nine. With five games, for example, positions 5 to
            // 8 return here or below without binding anything.
            if (i < games.size()) {
                largeGameViewHolder.bind(games.get(i), i);
                return;
            }
            return;
        }
        SmallGameViewHolder smallGameViewHolder = (SmallGameViewHolder) viewHolder;
        if (i < games.size()) {
            smallGameViewHolder.bindGame(games.get(i));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // View type 0 builds a large card; this must match getItemViewType so that the casts in
        // onBindViewHolder succeed.
        if (i == 0) {
            return new LargeGameViewHolder(from.inflate(R.layout.hot_mobile_game_large_item, viewGroup, false));
        }
        return new SmallGameViewHolder(from.inflate(R.layout.hot_mobile_game_small_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // The count does not depend on games.size(), so the list is expected to have up to nine
        // entries, and missing ones are left unbound.
        return 9;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to type 0, the large card, and every later position maps to
        // type 1, the small card.
        if (position < 3) {
            return 0;
        }
        return 1;
    }

    public interface OnGameClickListener {

        void onItemClick(Game item);
    }

    /**
     * A large card with cover, logo, name, summary, crown and control-way views. Its content
     * becomes visible only when the second of its two image loads finishes.
     */
    class LargeGameViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {
        /**
         * Each flag is set when its image load completes; the load that finishes second finds the
         * other flag already true and reveals the content.
         */
        private boolean coverReady = false;
        private boolean logoReady = false;

        private final ImageView coverView;
        private final ImageView logoView;
        private final MarqueeTextView nameView;
        private final MarqueeTextView summaryView;
        private final View containerView;
        private final ImageView crownView;
        private final View bgView;
        private final View loadingBgView;
        private final View contentView;
        private final TextView startButton;
        private final View logoBgView;
        private final View nameBgView;
        private final View summaryBgView;
        private final GameControlWayView controlWayView;

        private final HoverScaleAnimator focusScaleAnimator;

        LargeGameViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.gameCover);
            logoView = itemView.findViewById(R.id.gameLogo);
            nameView = itemView.findViewById(R.id.gameName);
            summaryView = itemView.findViewById(R.id.gameSummary);
            containerView = itemView.findViewById(R.id.container);
            crownView = itemView.findViewById(R.id.crown);
            bgView = itemView.findViewById(R.id.gameBg);
            loadingBgView = itemView.findViewById(R.id.loadingBg);
            logoBgView = itemView.findViewById(R.id.gameLogoBg);
            nameBgView = itemView.findViewById(R.id.gameNameBg);
            summaryBgView = itemView.findViewById(R.id.gameSummaryBg);
            contentView = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
            startButton = itemView.findViewById(R.id.startBtn);
            controlWayView = itemView.findViewById(R.id.gameControlWayView);

            // setShadowLayer takes radius d1_2, x offset d0_6 and y offset d1_2, and the colour is
            // black with alpha 0x33.
            startButton.setShadowLayer(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2),
                    ResourceUtils.getDimensionPixelSize2(R.dimen.d0_6),
                    ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2),
                    0x33000000);

            focusScaleAnimator = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);
            // The card must be focusable so that D-pad focus can land on it and call
            // onFocusChange.
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
        }

        // Content is shown only once both the cover and the logo have loaded.
        private void onCoverLoaded() {
            if (logoReady) {
                contentView.setVisibility(View.VISIBLE);
                if (showCrown) {
                    crownView.setVisibility(View.VISIBLE);
                }
                hideViews();
                // A card that already had focus before its images arrived gets no further focus
                // change, so the start button is shown here.
                if (itemView.hasFocus()) {
                    startButton.setVisibility(View.VISIBLE);
                }
                bgView.setVisibility(View.VISIBLE);
            }
            // The flag is set after the check, so when the cover finishes first this call only
            // records that it is ready.
            coverReady = true;
        }

        /**
         * Mirrors onCoverLoaded: content appears only if the cover has already loaded, and
         * otherwise this call only records that the logo is ready.
         */
        private void onLogoLoaded() {
            if (coverReady) {
                contentView.setVisibility(View.VISIBLE);
                if (showCrown) {
                    crownView.setVisibility(View.VISIBLE);
                }
                hideViews();
                if (itemView.hasFocus()) {
                    startButton.setVisibility(View.VISIBLE);
                }
                bgView.setVisibility(View.VISIBLE);
            }
            logoReady = true;
        }

        private void onItemClick(Game item, View view) {
            if (gameClickListener != null) {
                gameClickListener.onItemClick(item);
            }
        }

        @Override
        public List<View> getAnimatedViews() {
            // Builds a new list on each call that holds the five background views, in this order.
            List<View> result = new ArrayList<>();
            result.add(loadingBgView);
            result.add(bgView);
            result.add(nameBgView);
            result.add(logoBgView);
            result.add(summaryBgView);
            return result;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            bgView.setSelected(hasFocus);
            if (hasFocus) {
                if (focusListener != null) {
                    // getAdapterPosition returns -1 for a card that is no longer bound, and that
                    // also counts as below 3.
                    focusListener.onItemFocus(getAdapterPosition() < 3, itemView);
                }
                focusScaleAnimator.onItemHovered(view);
                containerView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
            } else {
                focusScaleAnimator.onItemUnhovered(view);
                containerView.setBackgroundDrawable(null);
            }
            if (isHidden()) {
                // 8 and 0 are View.GONE and View.VISIBLE, so the control-way icons are hidden
                // while the card has focus.
                controlWayView.setVisibility(hasFocus ? 8 : 0);
            }
            // The start button shows only when the card has focus and isHidden() is true;
            // otherwise it is removed from layout.
            startButton.setVisibility(hasFocus && isHidden() ? View.VISIBLE : View.GONE);
        }

        public void bind(Game model, int position) {
            // Both image loads for this bind share a single request id.
            final long requestId = ExecutorHelper.nextRequestId();
            // The cover is centre-cropped with its top corners rounded by d1_7, and onCoverLoaded
            // runs once it loads.
            postLoadImage(
                    coverView,
                    model.cover,
                    requestId,
                    this::onCoverLoaded,
                    new ImageRequestBuilder()
                            .centerCrop()
                            .roundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_7))
                            .setCornerType(ImageRequestBuilder.CornerType.TOP)
            );
            postLoadImage(
                    logoView,
                    model.logo,
                    requestId,
                    this::onLogoLoaded,
                    new ImageRequestBuilder()
                            .roundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d6))
            );
            // Picks crown icon 1, 2 or 3 from the position; any other position leaves the current
            // icon in place.
            switch (position) {
                case 0:
                    crownView.setImageResource(R.drawable.icon_crown_1);
                    break;
                case 1:
                    crownView.setImageResource(R.drawable.icon_crown_2);
                    break;
                case 2:
                    crownView.setImageResource(R.drawable.icon_crown_3);
                    break;
            }

            nameView.setText(model.name);
            nameView.startMarquee();
            summaryView.setText(model.summary);
            summaryView.startMarquee();
            controlWayView.updateControlWays(model.supportRemoteControl, model.supportPhysicalGamepad);
            // The listener is set again on each bind so that it captures the game now shown in
            // this card.
            itemView.setOnClickListener(view -> onItemClick(model, view));
        }

        @Override
        public View getPrimaryView() {
            return null;
        }
    }

    /**
     * A small card with a single logo image, whose content is shown as soon as that logo loads.
     */
    class SmallGameViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {

        private final ImageView logoView;
        private final TextView nameView;
        private final View bgView;
        private final View contentView;
        private final TextView startButton;
        private final View loadingBgView;
        private final GameControlWayView controlWayView;
        private final View logoBgView;
        private final View nameBgView;


        private final HoverScaleAnimator focusScaleAnimator;
        SmallGameViewHolder(@NonNull View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.gameLogo);
            nameView = itemView.findViewById(R.id.gameName);
            bgView = itemView.findViewById(R.id.gameBg);
            contentView = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
            controlWayView = itemView.findViewById(R.id.gameControlWayView);
            logoBgView = itemView.findViewById(R.id.gameLogoBg);
            nameBgView = itemView.findViewById(R.id.gameNameBg);
            loadingBgView = itemView.findViewById(R.id.loadingBg);
            startButton = itemView.findViewById(R.id.startBtn);

            startButton.setShadowLayer(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2),
                    ResourceUtils.getDimensionPixelSize2(R.dimen.d0_6),
                    ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2),
                    0x33000000);

            // The card is made focusable and listens to itself, as the large card does, so that
            // focus drives scaling and the start button.
            focusScaleAnimator = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
        }

        /**
         * Runs when the logo load completes: it reveals the content and then sets the start button
         * and logo margin for the current focus state.
         */
        private void showContent() {
            contentView.setVisibility(View.VISIBLE);
            hideViews();
            updateStartButton();
        }

        private void onItemClick(Game item, View view) {
            if (gameClickListener != null) {
                gameClickListener.onItemClick(item);
            }
        }

        // The logo moves up while the start button is shown.
        private void updateStartButton() {
            // Visibility is set first and then read back, so the margin always matches it. Focused
            // with isHidden() true gives VISIBLE and a d12 top margin; any other case gives GONE
            // and d17_3.
            startButton.setVisibility(itemView.hasFocus() && isHidden() ? View.VISIBLE : View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)logoView.getLayoutParams();
            if (startButton.getVisibility() == View.VISIBLE) {
                marginLayoutParams.topMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.d12);
            } else {
                marginLayoutParams.topMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.d17_3);
            }
            // Reassigning the layout params makes the changed margin take effect on the next
            // layout.
            logoView.setLayoutParams(marginLayoutParams);
        }

        @Override
        public List<View> getAnimatedViews() {
            List<View> result = new ArrayList<>();
            result.add(loadingBgView);
            result.add(logoBgView);
            result.add(nameBgView);
            return result;
        }

        public void bindGame(Game game) {
            // Each bind takes a new request id; the logo is centre-cropped with corners rounded by
            // d14.
            postLoadImage(
                    logoView,
                    game.logo,
                    ExecutorHelper.nextRequestId(),
                    this::showContent,
                    new ImageRequestBuilder()
                            .centerCrop()
                            .roundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d14))
            );
            nameView.setText(game.name);
            controlWayView.updateControlWays(game.supportRemoteControl, game.supportPhysicalGamepad);
            itemView.setOnClickListener(view -> onItemClick(game, view));
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            bgView.setSelected(hasFocus);
            if (hasFocus) {
                if (focusListener != null) {
                    // Small cards sit at position 3 or later, so this reports false unless the
                    // position is -1.
                    focusListener.onItemFocus(getAdapterPosition() < 3, itemView);
                }
                focusScaleAnimator.onItemHovered(view);
                // Unlike the large card, which uses its container view, the small card sets the
                // hover background on itemView itself.
                itemView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
            } else {
                focusScaleAnimator.onItemUnhovered(view);
                itemView.setBackgroundDrawable(null);
            }
            if (isHidden()) {
                controlWayView.setVisibility(hasFocus ? 8 : 0);
            }
            // Recomputes the start button and logo margin, so the logo shifts whenever focus
            // changes.
            updateStartButton();
        }

        @Override
        public View getPrimaryView() {
            return null;
        }
    }
}
