/*
 * Binds a list of TopicsModel.Category objects to focusable rows in a TV category list and tracks
 * selection through each category's own isSelected flag. That flag is shared by the adapter's list
 * and every view holder. Focusing a row moves one shared floating indicator view to it, marks its
 * category selected, restyles the rows and notifies the listener. Clicks and select() first clear
 * every flag and then set one. clearOtherSelections, findSelectedView and the animated indicator
 * move all need onAttachedToRecyclerView to have stored the RecyclerView first. A separate item
 * decoration draws a bottom fade once the last row is fully visible.
 */
package com.netease.cloudgame.tv.support;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.model.TopicsModel;
import com.netease.android.cloudgame.tv.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Called from a row's click or focus handler. On focus it runs before the flags are reset, so
     * this category still reads isSelected false. On click it runs after this category's flag is
     * set to true.
     */
    public interface OnCategoryListener {
        void onCategorySelected(TopicsModel.Category category);
    }

    /**
     * Draws a gradient strip of height d27_3 over the bottom of the list, fading from fully
     * transparent (alpha 00) to opaque. It requires a LinearLayoutManager and a non-null adapter.
     * With an empty adapter, itemCount - 1 is -1, which equals NO_POSITION, so the strip is still
     * drawn.
     */
    public static class CategoryItemDecoration extends RecyclerView.ItemDecoration {
        private Paint paint = new Paint();

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            final Rect bottomRect = new Rect(0, parent.getHeight() - ResourceUtils.getDimensionPixelSize2(R.dimen.d27_3), parent.getWidth(), parent.getHeight());
            // The gradient runs vertically along the centre x, from the top of the strip to the
            // bottom edge of the list. CLAMP keeps the end colours outside that span.
            final LinearGradient bottomGradient = new LinearGradient(parent.getWidth() / 2f, parent.getHeight() - ResourceUtils.getDimensionPixelSize2(R.dimen.d27_3), parent.getWidth() / 2f, parent.getHeight(), Color.parseColor("#0027323B"), Color.parseColor("#27323C"), Shader.TileMode.CLAMP);
            paint.setShader(bottomGradient);
            LinearLayoutManager layoutManager =  (LinearLayoutManager) parent.getLayoutManager();
            if (parent.getAdapter().getItemCount() - 1 == layoutManager.findLastCompletelyVisibleItemPosition()) {
                c.drawRect(bottomRect, paint);
            }
        }
    }

    /**
     * A non-static inner class, because it reads and writes the adapter's categories, listener,
     * recyclerView, floatingIndicator and focusedItem.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private final View itemContainer;
        private final TextView nameView;
        private final View indicatorView;
        private final ImageView titleImage;
        private TopicsModel.Category category;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.view_home_category_name);
            indicatorView = itemView.findViewById(R.id.view_home_category_indicator);
            itemContainer = itemView.findViewById(R.id.view_home_category_item);
            titleImage = itemView.findViewById(R.id.title);
            // Focus is tracked on the inner container, not on itemView, so only that container's
            // focus changes reach onFocusChange.
            itemContainer.setOnFocusChangeListener(this);
        }

        private boolean isCategorySelected() {
            if (category != null) {
                return category.isSelected;
            }
            return false;
        }

        /**
         * clearOtherSelections resets every flag, including this row's, so the listener fires on
         * every click once the adapter is attached. Only when no RecyclerView is attached does an
         * already-selected category skip the notification.
         */
        private void onItemClick(View view) {
            clearOtherSelections();
            updateStyle(true, itemContainer.hasFocus());
            if (null != this.category && !this.category.isSelected) {
                this.category.isSelected = true;
                if (listener != null) {
                    listener.onCategorySelected(this.category);
                }
            }
        }

        /**
         * Clears the flag on every category in the list, not only on visible ones, so off-screen
         * rows come back unselected when bind runs. Only attached children are restyled here. Each
         * child's holder is cast to CategoryViewHolder, so the RecyclerView must hold only this
         * adapter's rows.
         */
        private void clearOtherSelections() {
            if (recyclerView == null) {
                return;
            }
            for (TopicsModel.Category category1 : categories) {
                if (category1.isSelected) {
                    category1.isSelected = false;
                }
            }

            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryViewHolder) recyclerView.getChildViewHolder(view);
                categoryViewHolder.updateStyle(false, false);
            }
        }

        /**
         * Three looks: selected and focused hides the inline indicator and uses bold text with a
         * shadow (radius d0_6, offset d1 down, black at 0x33 alpha, about 20%). Selected but
         * unfocused shows the inline indicator in the select colour. Unselected uses the plain
         * colour. A shadow radius of 0 removes the shadow.
         */
        private void updateStyle(boolean isSelected, boolean hasFocus) {
            if (isSelected) {
                if (hasFocus) {
                    indicatorView.setVisibility(View.GONE);
                    nameView.setTextColor(ResourceUtils.getColor2(R.color.game_category_text_color));
                    nameView.getPaint().setFakeBoldText(true);
                    nameView.setShadowLayer(ResourceUtils.getDimensionPixelSize2(R.dimen.d0_6), 0 , ResourceUtils.getDimensionPixelSize2(R.dimen.d1), 0x33000000);
                } else {
                    indicatorView.setVisibility(View.VISIBLE);
                    nameView.setTextColor(ResourceUtils.getColor2(R.color.game_category_select_text_color));
                    nameView.getPaint().setFakeBoldText(false);
                    nameView.setShadowLayer(0 , 0, 0, 0x33000000);
                }
            } else {
                nameView.setTextColor(ResourceUtils.getColor2(R.color.game_category_text_color));
                indicatorView.setVisibility(View.GONE);
                nameView.getPaint().setFakeBoldText(false);
                nameView.setShadowLayer(0 , 0, 0, 0x33000000);
            }
        }

        /**
         * A title image is shown only for categories whose title is "pc" or "mobile", which the
         * constructor sets when the platform is "all". The row is always styled as unfocused here,
         * and focus changes restyle it later. The click listener is replaced on each bind, so a
         * recycled holder acts on its new category.
         */
        public void bind(TopicsModel.Category category) {
            this.category = category;
            nameView.setText(category.name);
            titleImage.setVisibility(View.VISIBLE);
            if ("pc".equals(category.title)) {
                titleImage.setImageResource(R.drawable.text_seminar_pc);
            } else if ("mobile".equals(category.title)) {
                titleImage.setImageResource(R.drawable.text_seminar_mobile);
            } else {
                titleImage.setVisibility(View.GONE);
            }
            updateStyle(this.category.isSelected, false);
            itemContainer.setOnClickListener(view -> onItemClick(view));
        }

        public View getItemContainer() {
            return itemContainer;
        }

        /**
         * Programmatic selection. It shows the floating indicator but neither moves it nor calls
         * the listener. The flags are cleared before this one is set, because clearing afterwards
         * would wipe it.
         */
        public void select() {
            if (category != null) {
                clearOtherSelections();
                category.isSelected = true;
                floatingIndicator.setVisibility(View.VISIBLE);
                updateStyle(true, false);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                floatingIndicator.setVisibility(View.VISIBLE);
                // A non-null focusedItem means the indicator has been placed before, so it slides
                // over 300 ms from its current translationY to the row's top inside the list. The
                // target is clamped to [0, listHeight - indicatorHeight]. Example: list 600,
                // indicator 80, row top 560 gives endY = 520.
                if (focusedItem != null && recyclerView != null) {
                    float endY = itemView.getTop() + itemContainer.getTop() * 1.0f;
                    if (endY < 0) {
                        endY = 0;
                    }
                    if (endY > recyclerView.getHeight() - floatingIndicator.getHeight()) {
                        endY = recyclerView.getHeight() - floatingIndicator.getHeight();
                    }
                    ObjectAnimator animator = ObjectAnimator.ofFloat(floatingIndicator, "translationY", floatingIndicator.getTranslationY(), endY);
                    animator.setDuration(300);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                } else {
                    // First focus after resetFocusedItem, or with no RecyclerView: the indicator
                    // snaps to the row without animation and takes the container's height. The
                    // animated path keeps the indicator's existing height.
                    floatingIndicator.setTranslationY(itemContainer.getTop() + itemView.getTop());
                    ViewGroup.LayoutParams layoutParams = floatingIndicator.getLayoutParams();
                    layoutParams.height = itemContainer.getHeight();
                    floatingIndicator.setLayoutParams(layoutParams);
                }

                // Only the null or non-null state of focusedItem is read, to choose between
                // snapping and animating.
                focusedItem = itemContainer;
                if (category != null) {
                    if (!category.isSelected && listener != null) {
                        listener.onCategorySelected(category);
                    }
                    // The order matters: clearOtherSelections restyles every attached row as
                    // unselected, then the flag is set and the style update below restyles this
                    // row as selected and focused.
                    clearOtherSelections();
                    category.isSelected = true;
                }
                updateStyle(true, true);
            } else {
                // Only a selected row reacts to losing focus: the floating indicator hides and the
                // inline indicator shows in its place. An unselected row keeps its style.
                if (category != null) {
                    if (category.isSelected) {
                        floatingIndicator.setVisibility(View.GONE);

                        updateStyle(true, false);
                    }
                }
            }
        }
    }

    /**
     * The caller's list itself, not a copy. The title and isSelected values written here are
     * visible to the caller.
     */
    private List<TopicsModel.Category> categories;
    private OnCategoryListener listener;
    /**
     * One view shared by all rows, positioned through translationY and sized in onFocusChange.
     */
    private View floatingIndicator;
    /**
     * Null until onAttachedToRecyclerView runs. Until then, clearing selections and
     * findSelectedView do nothing.
     */
    private RecyclerView recyclerView;
    private View focusedItem;
    /**
     * The values "all", "mobile" and "pc" drive the constructor's title tagging and the first
     * row's focus-up target.
     */
    private String platform;


    public CategoryAdapter(List<TopicsModel.Category> categories, View floatingIndicator, String platform) {
        this.categories = categories;
        this.platform = platform;
        this.floatingIndicator = floatingIndicator;
        // Tags only the first category of each gameType. Example: gameTypes [mobile, mobile, pc,
        // pc] sets title "mobile" on index 0 and "pc" on index 2. The other titles are left as
        // they were.
        if ("all".equals(platform)){
            boolean isMobileType = false;
            boolean isPcType = false;
            for (TopicsModel.Category category : categories){
               if ("mobile".equals(category.gameType) && !isMobileType){
                   category.title = "mobile";
                   isMobileType = true;
               }
                if ("pc".equals(category.gameType) && !isPcType){
                    category.title = "pc";
                    isPcType = true;
                }
            }
        }

    }

    /**
     * Scans only the attached children, so it returns null when the selected category is
     * off-screen or nothing is attached. Otherwise it returns the container of the first selected
     * row.
     */
    public View findSelectedView(){
        if (recyclerView == null) {
            return null;
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            CategoryViewHolder holder = (CategoryViewHolder) recyclerView.getChildViewHolder(view);
            if (holder.isCategorySelected()) {
                return holder.getItemContainer();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Reset first because holders are recycled: a holder that was once at position 0 would
        // otherwise keep the up target at another position. Only the first row leads focus up to
        // the mobile or pc home button.
        holder.getItemContainer().setNextFocusUpId(View.NO_ID);
        if (position == 0){
            if ("mobile".equals(platform)){
                holder.getItemContainer().setNextFocusUpId(R.id.fragment_home_btn_mobile);
            } else if ("pc".equals(platform)){
                holder.getItemContainer().setNextFocusUpId(R.id.fragment_home_btn_pc);
            }
        }
        holder.bind(categories.get(position));
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Makes the next focused row snap the indicator into place and resize it, instead of
     * animating.
     */
    public void resetFocusedItem() {
        focusedItem = null;
    }

    public void setCategoryListener(OnCategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for holders and findSelectedView. This must run before selection clearing and
        // indicator animation can take effect.
        this.recyclerView = recyclerView;
    }

}
