/*
 * Binds a list of history games to grid cells and reports clicks through a single listener.
 * onBindViewHolder sets upward focus for the first row and hands the game to the holder. The
 * holder keeps the game, so the click lambda set once in its constructor always sees the game last
 * bound to that recycled cell. Text colour follows focus both in the focus listener and at bind
 * time, because a recycled view may already hold focus. ItemSpacingDecoration pads every cell
 * equally.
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

import com.netease.android.cloudgame.model.HistoryModel;
import com.netease.android.cloudgame.tv.R;

import java.util.List;

/**
 * The recently played games, six to a row, in the grid cells of the mobile game list.
 */
public class HistoryGameAdapter extends RecyclerView.Adapter<HistoryGameAdapter.HistoryViewHolder> {
    /**
     * Positions below this count are treated as the first row.
     */
    private static final int COLUMNS = 6;

    /**
     * Kept by reference, not copied; getItemCount reads its size on each call.
     */
    private final List<HistoryModel.HistoryGame> games;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnItemClickListener listener;

    public HistoryGameAdapter(@NonNull List<HistoryModel.HistoryGame> games) {
        this.games = games;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_mobile_item, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // The first row leads up to the tab button of the page.
        if (position < COLUMNS) {
            holder.itemView.setNextFocusUpId(R.id.fragment_home_btn_recent_play);
        } else {
            holder.itemView.setNextFocusUpId(View.NO_ID);
        }
        holder.bind(games.get(position));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoView;
        private final TextView nameView;
        private final View controlWay;
        private final View gamePadWay;
        private final View remoteStickWay;
        private final View controlWayDivider;
        /**
         * Set by bind; null until the first bind, which the click lambda checks.
         */
        private HistoryModel.HistoryGame game;

        HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.view_home_mobile_item_img);
            nameView = itemView.findViewById(R.id.view_home_mobile_item_text);
            controlWay = itemView.findViewById(R.id.view_home_mobile_control_way);
            gamePadWay = itemView.findViewById(R.id.game_pad_way);
            remoteStickWay = itemView.findViewById(R.id.remote_stick_way);
            controlWayDivider = itemView.findViewById(R.id.control_way_divider);
            itemView.setOnClickListener(v -> {
                if (game != null && listener != null) {
                    listener.onItemClick(game);
                }
            });
            // Focused text is full white and unfocused text is 60 percent white; bind applies the
            // same rule.
            itemView.setOnFocusChangeListener((v, hasFocus) -> nameView.setTextColor(
                    ResourceUtils.getColor2(hasFocus ? R.color.text_white : R.color.text_white_60)));
        }

        void bind(HistoryModel.HistoryGame game) {
            this.game = game;
            nameView.setText(game.gameName);
            nameView.setTextColor(ResourceUtils.getColor2(itemView.hasFocus() ? R.color.text_white : R.color.text_white_60));
            if (game.gameLogo != null) {
                ImageLoaderHolder.loader.display(itemView.getContext(), logoView, game.gameLogo);
            }
            // Gamepad only: the container and gamepad icon show, while the divider and remote icon
            // are gone. Both: all four show. Neither: the container is gone.
            controlWay.setVisibility(game.supportPhysicalGamepad || game.supportRemoteControl ? View.VISIBLE : View.GONE);
            controlWayDivider.setVisibility(game.supportPhysicalGamepad && game.supportRemoteControl ? View.VISIBLE : View.GONE);
            gamePadWay.setVisibility(game.supportPhysicalGamepad ? View.VISIBLE : View.GONE);
            remoteStickWay.setVisibility(game.supportRemoteControl ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Gets the game bound to the clicked cell.
     */
    public interface OnItemClickListener {
        void onItemClick(HistoryModel.HistoryGame game);
    }

    /**
     * Even gaps around the cells of the grid.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // Each cell gets the same gap on all sides, so neighbouring cells end up two gaps
            // apart.
            int gap = ResourceUtils.getDimensionPixelSize2(R.dimen.d6);
            outRect.set(gap, gap, gap, gap);
        }
    }
}
