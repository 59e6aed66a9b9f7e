/*
 * RecyclerView adapter that shows recommended topics as four focusable TV cards. Each holder takes
 * its artwork from its adapter position and its text from the bound topic. bind sets that content
 * through postCallback on a shared executor, then wires focus handling and the click. On focus, a
 * card shows a mask and hover background, scales up, and tells the optional focus listener. Clicks
 * go to the optional click listener with the card's topic. Both listeners are read when the event
 * fires, so they can be set before or after binding.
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

import com.netease.android.cloudgame.model.BaseRecommendItemModel.Topics;
import com.netease.android.cloudgame.tv.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicsAdapter extends RecyclerView.Adapter<RecommendTopicsAdapter.TopicViewHolder> {

    /**
     * Stored by reference, not copied, so changes the caller makes to the list show on the next
     * bind.
     */
    private List<Topics> topics;
    private TopicClickListener clickListener;
    private TopicFocusListener focusListener;


    public RecommendTopicsAdapter(List<Topics> topics) {
        this.topics = topics;
    }

    public void setClickListener(TopicClickListener listener) {
        clickListener = listener;
    }

    public void setFocusListener(TopicFocusListener listener) {
        focusListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        // getItemCount always reports 4. With only 2 topics, positions 2 and 3 return here unbound
        // and keep whatever the holder showed before.
        if (position >= topics.size()) return;
        holder.bind(topics.get(position));
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.recommendation_topics_item, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at four cards, matching the four artwork cases in bindContent. A longer list shows
        // only its first four topics.
        return 4;
    }

    /**
     * topPadding is true when the focused card's adapter position is below 4.
     */
    public interface TopicFocusListener {
        void onFocusChanged(boolean topPadding, View view);
    }

    public interface TopicClickListener {
        void onClick(Topics topics);
    }


    /**
     * Adds d6 of space on the left and right of every card and d13 above it, with no bottom
     * offset.
     */
    public static class TopicSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = (int) parent.getResources().getDimension(R.dimen.d6);
            outRect.right = (int) parent.getResources().getDimension(R.dimen.d6);
            outRect.top = (int) parent.getResources().getDimension(R.dimen.d13);
        }
    }

    /**
     * One card: it holds its sub-views and a hover scaler, and acts as its own focus listener.
     */
    class TopicViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {
        private final View selectBg;
        private final ImageView topicsBg;
        private final ImageView topicsIcon;
        private final TextView nameText;
        private final TextView nameEnText;
        private final View bgMask;
        private final View contentView;
        private final View loadingBg;
        private final View nameBg;
        private final View nameEnBg;
        private final HoverScaleAnimator focusScaler;

        TopicViewHolder(View itemView) {
            super(itemView);
            selectBg = itemView.findViewById(R.id.topicsSelectBg);
            topicsBg = itemView.findViewById(R.id.topicsBg);
            topicsIcon = itemView.findViewById(R.id.topicsIcon);
            nameText = itemView.findViewById(R.id.topicsName);
            nameEnText = itemView.findViewById(R.id.topicsNameEn);
            bgMask = itemView.findViewById(R.id.topicsBgMask);
            // This id comes from the ConstraintLayout library's resources, not the app's R.
            contentView = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
            loadingBg = itemView.findViewById(R.id.loadingBg);
            nameBg = itemView.findViewById(R.id.topicsNameBg);
            nameEnBg = itemView.findViewById(R.id.topicsNameEnBg);
            focusScaler = new HoverScaleAnimator(.5f, .5f, 1.1f, 1.15f);
            // Made focusable so D-pad navigation can land on the card and trigger onFocusChange.
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
        }

        private void bindContent(Topics topics) {
            hideViews();
            contentView.setVisibility(View.VISIBLE);
            // Artwork follows position, not topic: position 1 always gets bg_card_seminar2 with
            // pic_seminar4. Positions outside 0–3 leave the images unchanged. The position is read
            // when the posted callback runs.
            switch (getAdapterPosition()) {
                case 0:
                    topicsBg.setImageResource(R.drawable.bg_card_seminar);
                    topicsIcon.setImageResource(R.drawable.pic_seminar1);
                    break;
                case 1:
                    topicsBg.setImageResource(R.drawable.bg_card_seminar2);
                    topicsIcon.setImageResource(R.drawable.pic_seminar4);
                    break;
                case 2:
                    topicsBg.setImageResource(R.drawable.bg_card_seminar3);
                    topicsIcon.setImageResource(R.drawable.pic_seminar3);
                    break;
                case 3:
                    topicsBg.setImageResource(R.drawable.bg_card_seminar4);
                    topicsIcon.setImageResource(R.drawable.pic_seminar2);
                    break;
            }
            nameText.setText(topics.name);
            nameEnText.setText(topics.nameEn);
        }

        /**
         * Uses the listener set at click time. If none is set, the click is ignored.
         */
        private void onItemClicked(Topics info, View view) {
            if (clickListener != null) {
                clickListener.onClick(info);
            }
        }

        @Override
        public View getPrimaryView() {
            return null;
        }

        /**
         * Builds a new list on each call, with the loading background and the two name backgrounds
         * for the base holder to animate.
         */
        @Override
        public List<View> getAnimatedViews() {
            List<View> views = new ArrayList<>();
            views.add(loadingBg);
            views.add(nameBg);
            views.add(nameEnBg);
            return views;
        }

        public void bind(final Topics topics) {
            // Content is applied through the posted callback, so text and images may appear after
            // bind returns. Focus and click wiring happen right away.
            postCallback(() -> bindContent(topics), ExecutorHelper.getExecutor());
            FocusHelper.attachFocus(itemView);
            // The lambda captures this topic, so rebinding a recycled holder replaces the listener
            // with one for the new topic.
            itemView.setOnClickListener(view -> onItemClicked(topics, view));
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (focusListener != null) {
                    // Positions 0–3, and -1 while the holder has no adapter position, report true.
                    // Position 4 and above report false.
                    if (getAdapterPosition() < 4) {
                        focusListener.onFocusChanged(true, itemView);
                    } else {
                        focusListener.onFocusChanged(false, itemView);
                    }
                }
                // Focus shows the mask, sets the hover background and scales up. The else branch
                // undoes all three, so the two branches must change together.
                bgMask.setVisibility(View.VISIBLE);
                selectBg.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
                focusScaler.onItemHovered(v);
            } else {
                bgMask.setVisibility(View.GONE);
                selectBg.setBackgroundDrawable(null);
                focusScaler.onItemUnhovered(v);
            }
        }

    }

}
