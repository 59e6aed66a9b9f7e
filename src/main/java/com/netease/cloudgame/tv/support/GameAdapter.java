/*
 * Binds a list of game items to RecyclerView tiles on a TV home screen. onCreateViewHolder picks a
 * mobile or PC tile layout from the mobile flag. onBindViewHolder sets the up-focus target for the
 * first row and hands the item to the holder, which fills the logo, name, tag, control icons and
 * play or queue status. The holder also reacts to focus by scaling and recolouring the tile, and
 * it forwards clicks to the listener set through setOnItemClickListener.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.model.GameItemModel;
import com.netease.android.cloudgame.tv.R;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
    private final List<GameItemModel> games;
    /**
     * Chooses both the inflated layout and the mobile or PC variants of sizes and backgrounds.
     */
    private boolean mobile;
    /**
     * Compared against "mobile", "pc" and "cloud" to pick the row width and the header button for
     * up-focus.
     */
    private String platform;

    private OnItemClickListener listener;

    /**
     * The list is kept as given, not copied, so the caller's later changes are what getItemCount
     * and onBindViewHolder see.
     */
    public GameAdapter(@NonNull List<GameItemModel> games, boolean mobile, String platform) {
        this.games = games;
        this.mobile = mobile;
        this.platform = platform;
    }

    @Override
    @NonNull
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        @LayoutRes int resId = mobile ? R.layout.view_home_mobile_item : R.layout.view_home_pc_item;

        View itemView = inflater.inflate(resId, parent, false);
        return new GameViewHolder(itemView);
    }

    /**
     * The up-focus id is cleared before the checks because holders are recycled. Without that, a
     * tile that moves out of the first row would keep a stale target.
     */
    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        // Only the first row sends up-focus to the platform's header button. The "mobile" and "pc"
        // rows are 5 wide (positions 0 to 4) and "cloud" rows are 6 wide (positions 0 to 5). Any
        // other platform gets no up-focus target.
        holder.itemView.setNextFocusUpId(View.NO_ID);
        if ("mobile".equals(platform)) {
            // Integer division gives the row. For example, mobile position 4 gives 4/5 = 0 and
            // gets the target, while position 7 gives 1 and gets none.
            if (position / 5 == 0) {
                holder.itemView.setNextFocusUpId(R.id.fragment_home_btn_mobile);
            }
        } else if ("pc".equals(platform)) {
            if (position / 5 == 0) {
                holder.itemView.setNextFocusUpId(R.id.fragment_home_btn_pc);
            }
        } else if ("cloud".equals(platform)) {
            // With rows of 6, cloud position 5 still gives 5/6 = 0 and gets the header button.
            if (position / 6 == 0) {
                holder.itemView.setNextFocusUpId(R.id.fragment_home_btn_more);
            }
        }

        holder.bindItem(games.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item that moves in the list gets a different id.
        return position;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each holder caches its views once and registers itself for both focus and click on the tile
     * root.
     */
    class GameViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
        private final HoverScaleAnimator focusHelper;
        private final ImageView logoView;
        private final ImageView tagView;
        private final TextView nameView;
        private final TextView statusView;

        private final View gamePadWay;
        @Nullable
        private final View controlWayDivider;
        private final View remoteStickWay;
        @Nullable
        private final View controlWay;

        private GameItemModel gameItem;

        private GameViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.view_home_mobile_item_img);
            nameView = itemView.findViewById(R.id.view_home_mobile_item_text);
            statusView = itemView.findViewById(R.id.view_home_mobile_item_select);
            tagView = itemView.findViewById(R.id.view_home_hot_tag);

            gamePadWay = itemView.findViewById(R.id.game_pad_way);

            // These lookups are marked nullable and guarded in bindItem, since these views may be
            // absent from the inflated layout.
            controlWayDivider = itemView.findViewById(R.id.control_way_divider);
            remoteStickWay = itemView.findViewById(R.id.remote_stick_way);
            controlWay = itemView.findViewById(R.id.view_home_mobile_control_way);

            HoverScaleAnimator.attachFocusAnimation(itemView);

            focusHelper = new HoverScaleAnimator();

            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);

            FocusHelper.attach(itemView);
        }

        private void bindItem(GameItemModel item) {
            this.gameItem = item;

            // Items with an empty logo keep whatever image the recycled view last showed; only a
            // log line is written.
            if (!TextUtils.isEmpty(item.logo)) {
                ImageLoaderHolder.loader.loadImage(logoView, new ImageRequestBuilder(item.logo)
                        .thumbnail()
                        .centerCrop()
                        .roundedCorners(ResourceUtils.getDimensionPixelSize2(mobile ? R.dimen.d14 : R.dimen.d1_7))
                );
            } else {
                Logger.infoAll("GameGridAdapter", "no image", item.name, item.logo);
            }

            nameView.setText(item.name);
            nameView.setTextColor(ResourceUtils.getColor2(R.color.text_white_60));

            // The tag is hidden first so a recycled tile never keeps a previous item's badge. A
            // free game takes priority over recommend tags.
            tagView.setVisibility(View.GONE);
            if (item.isGameFree()) {
                ImageLoaderHolder.loader.loadTag(tagView.getContext(), tagView, R.drawable.tag_card_free);
                tagView.setVisibility(View.VISIBLE);
            } else if (item.recommendTags != null) {
                // "high" loads its badge and stops the loop, while "hot" keeps scanning. So
                // ["hot", "high"] ends on the high badge, and ["high", "hot"] also shows high.
                for (String s : item.recommendTags) {
                    if ("high".equals(s)) {
                        ImageLoaderHolder.loader.loadTag(tagView.getContext(), tagView, R.drawable.tag_card_high);
                        tagView.setVisibility(View.VISIBLE);
                        break;
                    } else if ("hot".equals(s)) {
                        ImageLoaderHolder.loader.loadTag(tagView.getContext(), tagView, R.drawable.tag_card_hot);
                        tagView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (controlWay != null) {
                controlWay.setVisibility((item.supportPhysicalGamepad || item.supportRemoteStick) ? View.VISIBLE : View.GONE);
            }
            if (controlWayDivider != null) {
                // The divider shows only when both control icons are visible, and the container
                // shows when either is.
                controlWayDivider.setVisibility((item.supportPhysicalGamepad && item.supportRemoteStick) ? View.VISIBLE : View.GONE);
            }
            gamePadWay.setVisibility(item.supportPhysicalGamepad ? View.VISIBLE : View.GONE);
            remoteStickWay.setVisibility(item.supportRemoteStick ? View.VISIBLE : View.GONE);

            boolean isPlaying = item.isPlaying();
            boolean isQueuing = item.isQueuing();

            statusView.setVisibility(!isPlaying && !isQueuing ? View.GONE : View.VISIBLE);

            // A visible play or queue status always hides the tag badge, even one just loaded.
            if (statusView.getVisibility() == View.VISIBLE){
                tagView.setVisibility(View.GONE);
            }
            // When the item is neither playing nor queuing, the queuing text is still set, but the
            // view was made GONE above.
            if (isPlaying) {
                statusView.setText(item.isHangUp() ? R.string.game_is_hang_up : R.string.game_is_running);
            } else {
                statusView.setText(R.string.game_is_queuing);
            }
            statusView.setBackgroundResource(item.isPlaying() ? R.drawable.bg_home_playing_text : R.drawable.bg_home_queuing_text);

            // Background priority is playing, then queuing, then hover if the tile already has
            // focus, else transparent. onFocusChange repeats this order.
            if (!isPlaying && !isQueuing) {
                if (!itemView.hasFocus()) {
                    logoView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    logoView.setBackgroundResource(mobile ? R.drawable.bg_home_hover_mobile_img : R.drawable.bg_home_hover_pc_img);
                }
            } else {
                logoView.setBackgroundResource(item.isPlaying() ? (mobile ? R.drawable.bg_home_playing_mobile_img : R.drawable.bg_home_playing_pc_img) : (mobile ? R.drawable.bg_home_queuing_mobile_img : R.drawable.bg_home_queuing_pc_img));
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind or with no listener set are ignored.
            if (gameItem != null && listener != null) {
                listener.onItemClick(gameItem);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusHelper.onItemHovered(v);
            } else {
                focusHelper.onItemUnhovered(v);
            }
            nameView.setTextColor(ResourceUtils.getColor2(hasFocus ? R.color.text_white : R.color.text_white_60));
            // Focus adds only the hover background. A playing or queuing tile keeps its status
            // background whether focused or not, and only an idle, unfocused tile goes
            // transparent.
            if (hasFocus || gameItem.isPlaying() || gameItem.isQueuing()){
                logoView.setBackgroundResource(gameItem.isPlaying() ? (mobile ? R.drawable.bg_home_playing_mobile_img : R.drawable.bg_home_playing_pc_img) : (gameItem.isQueuing() ? (mobile ? R.drawable.bg_home_queuing_mobile_img : R.drawable.bg_home_queuing_pc_img) : (mobile ? R.drawable.bg_home_hover_mobile_img : R.drawable.bg_home_hover_pc_img)));
            }else {
                logoView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GameItemModel gameItem);
    }
}
