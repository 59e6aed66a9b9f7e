/*
 * A RecyclerView adapter that shows recommended games as focusable cards for a TV layout. Each
 * card loads a corner tag image and a cover image, and reveals its content only after both have
 * finished. Until then the loading view stays as the holder's primary view. Focus changes tint and
 * scale the card, report to a row listener and toggle the start button, while clicks forward the
 * bound game to a click listener.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.commonui.view.MarqueeTextView;
import com.netease.android.cloudgame.model.BaseRecommendItemModel;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.GameControlWayView;

import java.util.List;

public class RecommendGameAdapter extends RecyclerView.Adapter<RecommendGameAdapter.GameViewHolder> {
    /**
     * Assigned by reference in the constructor, and the adapter never replaces it.
     */
    private List<BaseRecommendItemModel.Game> games;

    /**
     * Both listeners are optional, and each call site checks for null before use.
     */
    private GameClickListener clickListener;

    private RowFocusListener focusListener;

    public RecommendGameAdapter(List<BaseRecommendItemModel.Game> games) {
        this.games = games;
    }

    public void setOnGameClickListener(GameClickListener listener) {
        clickListener = listener;
    }

    public void setOnRowFocusListener(RowFocusListener listener) {
        focusListener = listener;
    }

    /**
     * Guards the fixed item count against a list shorter than two.
     */
    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        if (position >= games.size()) {
            return;
        }
        holder.bindGame(games.get(position));
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommendation_game_item, parent,false);
        return new GameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // fixed count; positions past the list stay unbound
        return 2;
    }

    /**
     * Gives every item the same side offsets, and a top offset that differs for the first two
     * positions versus later ones. An item without an adapter position (-1) falls into the first
     * group.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = ResourceUtils.getDimensionPixelSize(R.dimen.d6);
            outRect.right = ResourceUtils.getDimensionPixelSize(R.dimen.d6);
            if (position > 1) {
                outRect.top = ResourceUtils.getDimensionPixelSize(R.dimen.d13);
            } else {
                outRect.top = ResourceUtils.getDimensionPixelSize(R.dimen.d10);
            }
        }
    }

    public interface GameClickListener {
        void onGameClick(BaseRecommendItemModel.Game game);
    }

    /**
     * isRow1 is true when the focused card's adapter position is below 2.
     */
    public interface RowFocusListener {
        void onRowFocus(boolean isRow1, View v);
    }

    class GameViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {
        private final View contentView;
        private final ImageView coverView;
        private final MarqueeTextView nameView;
        private final MarqueeTextView summaryView;
        private final TextView tagView;
        private final ImageView tipsView;
        private final TextView startButton;
        private final GameControlWayView controlWayView;
        private final View loadingView;

        /**
         * These track the two image loads for the current bind, and whichever callback finishes
         * second reveals the content.
         */
        private boolean coverLoaded = false;
        private boolean tipsLoaded = false;
        private final HoverScaleAnimator focusScaleAnim = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);

        GameViewHolder(View view) {
            super(view);
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);

            coverView = view.findViewById(R.id.gameCover);
            nameView = view.findViewById(R.id.gameName);
            summaryView = view.findViewById(R.id.gameSummary);
            tagView = view.findViewById(R.id.gameTag);
            loadingView = view.findViewById(R.id.loadingLayout);
            contentView = view.findViewById(androidx.constraintlayout.widget.R.id.content);
            startButton = view.findViewById(R.id.startBtn);
            tipsView = view.findViewById(R.id.recommendTag);
            controlWayView = view.findViewById(R.id.gameControlWayView);

            startButton.setShadowLayer(ResourceUtils.getDimensionPixelSize(R.dimen.d1_2), ResourceUtils.getDimensionPixelSize(R.dimen.d0_6),
                    ResourceUtils.getDimensionPixelSize(R.dimen.d1_2), 0x33000000);
        }

        /**
         * Starts both image loads with the same timestamp, fills text and tags, and sets up focus
         * and the click handler for this game.
         */
        public void bindGame(BaseRecommendItemModel.Game game) {
            long currentTime = ExecutorHelper.getCurrentTime();

            //展示角标
            if (!TextUtils.isEmpty(game.tips)) {
                postLoadImage(tipsView, game.tips, currentTime, this::onTipsLoaded, new ImageRequestBuilder());
            } else {
                // With no tag image there is nothing to wait for, so the cover callback alone can
                // reveal the content.
                tipsLoaded = true;
            }

            postLoadImage(coverView, game.cover, currentTime, this::onCoverLoaded, new ImageRequestBuilder().centerCrop().roundedCorners(ResourceUtils.getDimensionPixelSize(R.dimen.d1_7)));
            nameView.setText(game.name);
            nameView.startMarquee();
            summaryView.setText(game.summary);
            summaryView.startMarquee();

            // Only the exact string mobile selects the mobile label, and any other type shows the
            // PC label.
            if (game.gameType.equals("mobile")) {
                tagView.setText(ResourceUtils.getString(R.string.title_game_mobile));
            } else {
                tagView.setText(ResourceUtils.getString(R.string.pc));
            }

            controlWayView.updateControlWays(game.supportRemoteControl, game.supportPhysicalGamepad);

            FocusHelper.setup(itemView);
            // The lambda captures this game, so each rebind replaces the handler with one for the
            // new item.
            itemView.setOnClickListener(view -> GameViewHolder.this.onItemClick(game, view));
        }

        /**
         * If the cover already finished, this shows the content, calls hideViews and shows the
         * start button when the card holds focus. The flag is set afterwards, so the cover
         * callback sees it.
         */
        private void onTipsLoaded() {
            if (coverLoaded) {
                contentView.setVisibility(View.VISIBLE);
                hideViews();
                if (itemView.hasFocus()) {
                    startButton.setVisibility(View.VISIBLE);
                }
            }
            tipsLoaded = true;
        }

        /**
         * Mirrors onTipsLoaded with the roles of the two flags swapped.
         */
        private void onCoverLoaded() {
            if (tipsLoaded) {
                contentView.setVisibility(View.VISIBLE);
                hideViews();
                if (itemView.hasFocus()) {
                    startButton.setVisibility(View.VISIBLE);
                }
            }
            coverLoaded = true;
        }

        @Override
        public View getPrimaryView() {
            return loadingView;
        }

        private void onItemClick(BaseRecommendItemModel.Game game, View view) {
            if (clickListener != null) {
                clickListener.onGameClick(game);
            }
        }

        @Override
        public List<View> getAnimatedViews() {
            return null;
        }

        /**
         * On gaining focus, reports the row to focusListener, sets the hover background and starts
         * the scale. On losing it, removes the background and reverses the scale. The start button
         * shows only while focused and isHidden() is true.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (focusListener != null) {
                    focusListener.onRowFocus(getAdapterPosition() < 2, itemView);
                }
                itemView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
                focusScaleAnim.onItemHovered(v);
            } else {
                itemView.setBackgroundDrawable(null);
                focusScaleAnim.onItemUnhovered(v);
            }
            startButton.setVisibility((hasFocus && isHidden()) ? View.VISIBLE : View.GONE);
        }
    }
}
