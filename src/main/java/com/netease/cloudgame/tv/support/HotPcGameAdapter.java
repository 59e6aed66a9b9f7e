/*
 * Shows recommended PC games as cover tiles whose look changes with focus and with the cover load.
 * getItemViewType picks the large or small holder by position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder binds it when data exists. Each holder starts a cover load
 * through postLoadImage and, when it completes, runs showFocusedState, which calls hideViews.
 * onFocusChange then checks isHidden to decide whether control icons and the start button may
 * show, so focus and load completion can arrive in either order. Clicks and focus changes go to
 * two optional listeners held by the adapter.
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
import com.netease.android.cloudgame.model.BaseRecommendItemModel;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.GameControlWayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of eight fixed slots: positions 0 and 1 use the large layout and the rest use the small
 * one.
 */
public class HotPcGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Kept by reference and may be shorter than the eight slots.
   */
  private List<BaseRecommendItemModel.Game> games;

  /**
   * Optional; told on each focus gain whether the tile is in the first row.
   */
  private FocusChangeListener focusListener;

  public interface FocusChangeListener {
    /**
     * isFirstRaw is true for adapter positions 0 and 1.
     */
    void onFocusChanged(boolean isFirstRaw, View v);
  }

  public interface ItemClickListener {
    void onItemClick(BaseRecommendItemModel.Game game);
  }

  /**
   * Optional; clicks do nothing while it is null.
   */
  private ItemClickListener itemClickListener;

  public HotPcGameAdapter(List<BaseRecommendItemModel.Game> games) {
    this.games = games;
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setFocusListener(FocusChangeListener focusListener) {
    this.focusListener = focusListener;
  }


  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    // Runs for every slot, including slots left unbound below.
    FocusHelper.reset(holder.itemView);
    if (type == 0) {
      // The cast matches onCreateViewHolder, which makes a LargeGameViewHolder for view type 0.
      LargeGameViewHolder h = (LargeGameViewHolder) holder;
      // The count is always 8, so when the list is shorter a slot is left unbound; it is not an
      // error.
      if (position < games.size()) {
        h.bind(games.get(position));
      }
    } else {
      SmallGameViewHolder h = (SmallGameViewHolder) holder;
      if (position < games.size()) {
        h.bind(games.get(position));
      }
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == 0) {
      // attachToRoot is false because RecyclerView attaches the item view itself.
      View view = inflater.inflate(R.layout.hot_pc_game_large_item, parent, false);
      return new LargeGameViewHolder(view);
    } else {
      View view = inflater.inflate(R.layout.hot_pc_game_small_item, parent, false);
      return new SmallGameViewHolder(view);
    }
  }

  @Override
  public int getItemCount() {
    // Fixed count that does not depend on games.size(); onBindViewHolder guards any positions
    // without data.
    return 8;
  }

  @Override
  public int getItemViewType(int position) {
    // View type 0 is large and covers the first two positions; type 1 is used for everything else.
    if (position < 2) {
      // Positions 0 and 1 give type 0, and positions 2 to 7 give type 1, so the grid holds two
      // large and six small tiles.
      return 0;
    }
    return 1;
  }

  public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      // getChildAdapterPosition returns NO_POSITION (-1) for a view without a valid position.
      // Since -1 is not above 1, such a view gets the first-row top gap.
      int position = parent.getChildAdapterPosition(view);

      // Left and right share the d6 gap on every tile.
      outRect.left = ResourceUtils.getDimensionPixelSize2(R.dimen.d6);
      outRect.right = ResourceUtils.getDimensionPixelSize2(R.dimen.d6);
      // The first row, positions 0 and 1, gets a different top gap from the later rows.
      if (position > 1) {
        outRect.top = ResourceUtils.getDimensionPixelSize2(R.dimen.d12);
      } else {
        outRect.top = ResourceUtils.getDimensionPixelSize2(R.dimen.d6_8);
      }
    }
  }

  class LargeGameViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {
    private final ImageView coverView;
    private final MarqueeTextView nameView;
    private final MarqueeTextView summaryView;
    private final View bgView;
    private final View loadingView;
    private final TextView startBtn;
    private final GameControlWayView controlWayView;
    private final HoverScaleAnimator scaleAnim;

    LargeGameViewHolder(View itemView) {
      super(itemView);
      coverView = itemView.findViewById(R.id.gameCover);
      nameView = itemView.findViewById(R.id.gameName);
      summaryView = itemView.findViewById(R.id.gameSummary);
      bgView = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
      loadingView = itemView.findViewById(R.id.loadingLayout);
      startBtn = itemView.findViewById(R.id.startBtn);
      controlWayView = itemView.findViewById(R.id.gameControlWayView);
      // The last argument is ARGB, black at alpha 0x33.
      startBtn.setShadowLayer(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), ResourceUtils.getDimensionPixelSize2(R.dimen.d0_6), ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), 0x33000000);
      scaleAnim = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);
      // Focusable so D-pad focus reaches the tile and onFocusChange runs.
      itemView.setFocusable(true);
      itemView.setOnFocusChangeListener(this);
    }

    @Override
    public View getPrimaryView() {
      // The large tile's loading state rests on this one view, and getAnimatedViews gives null.
      return loadingView;
    }


    private void showFocusedState() {
      // Reveals the content background once the cover has loaded.
      bgView.setVisibility(View.VISIBLE);

      hideViews();

      // The start button is shown only if focus was already present when the image finished
      // loading; otherwise onFocusChange handles it.
      if (itemView.hasFocus()) {
        startBtn.setVisibility(View.VISIBLE);
      }
    }

    public void bind(BaseRecommendItemModel.Game game) {
      LargeGameViewHolder holder = this;
      // Corner radius in pixels for the rounded cover.
      int extra = ResourceUtils.getDimensionPixelSize2(R.dimen.d1_7);
      // Rounds all corners; showFocusedState runs once the load completes.
      postLoadImage(coverView, game.cover, ExecutorHelper.getExecutor(), holder::showFocusedState,
          new ImageRequestBuilder().centerCrop().roundedCorners(extra).setCornerType(ImageRequestBuilder.CornerType.ALL));
      nameView.setText(game.name);
      nameView.startMarquee();
      summaryView.setText(game.summary);
      summaryView.startMarquee();
      controlWayView.updateControlWays(game.supportPhysicalGamepad, game.supportRemoteControl);
      // The lambda captures this game, so rebinding a recycled tile replaces it with the new one.
      itemView.setOnClickListener(view -> holder.onItemClicked(game, view));
    }

    @Override
    public List<View> getAnimatedViews() {
      return null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        if (focusListener != null) {
          // Tells the listener whether the focused item sits in the first row, meaning adapter
          // positions 0 and 1.
          focusListener.onFocusChanged(getAdapterPosition() < 2, itemView);
        }

        scaleAnim.onItemHovered(v);

        // The hover background is set on focus and cleared with null on blur, so only the focused
        // tile shows it.
        itemView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
      } else {
        scaleAnim.onItemUnhovered(v);
        itemView.setBackgroundDrawable(null);
      }

      // Control icons are toggled only after the image has loaded, so a pending load does not
      // reveal them early.
      if (isHidden()) {
        controlWayView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
      }
      // Before the load, focus leaves the start button GONE. After the load, focus makes it
      // VISIBLE. Losing focus makes it GONE either way.
      startBtn.setVisibility(hasFocus && isHidden() ? View.VISIBLE : View.GONE);
    }

    private void onItemClicked(BaseRecommendItemModel.Game game, View view) {
      // Does nothing when no click listener is set.
      if (itemClickListener != null) {
        itemClickListener.onItemClick(game);
      }
    }
  }

  /**
   * The small tile rounds only its top corners, and its loading state is shown through the
   * backgrounds rather than a single view.
   */
  class SmallGameViewHolder extends BaseViewHolder implements View.OnFocusChangeListener {
    private final ImageView coverView;
    private final TextView nameView;
    private final View bgView;
    private final View contentView;
    private final View loadingBgView;
    private final View nameBgView;
    private final TextView startBtn;
    private final View gamePadControlView;
    private final View remoteStickView;
    private final HoverScaleAnimator scaleAnim;
    private boolean supportRemoteControl;

    SmallGameViewHolder(View itemView) {
      super(itemView);
      coverView = itemView.findViewById(R.id.gameCover);
      nameView = itemView.findViewById(R.id.gameName);
      bgView = itemView.findViewById(R.id.gameBg);
      contentView = itemView.findViewById(androidx.constraintlayout.widget.R.id.content);
      loadingBgView = itemView.findViewById(R.id.loadingBg);
      nameBgView = itemView.findViewById(R.id.gameNameBg);
      startBtn = itemView.findViewById(R.id.startBtn);
      startBtn.setShadowLayer(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), ResourceUtils.getDimensionPixelSize2(R.dimen.d0_6), ResourceUtils.getDimensionPixelSize2(R.dimen.d1_2), 0x33000000);
      gamePadControlView = itemView.findViewById(R.id.gamePadControlView);
      remoteStickView = itemView.findViewById(R.id.gameRemoteStickView);
      scaleAnim = new HoverScaleAnimator(0.5f, 0.5f, 1.1f, 1.15f);
      itemView.setFocusable(true);
      itemView.setOnFocusChangeListener(this);
    }

    @Override
    public View getPrimaryView() {
      return null;
    }

    @Override
    public List<View> getAnimatedViews() {
      // A new list on each call, holding the loading and name backgrounds.
      List<View> views = new ArrayList<>();

      views.add(loadingBgView);
      views.add(nameBgView);

      return views;
    }

    private void showFocusedState() {
      // Shows the content view once the cover has loaded, then shows the start button only if the
      // tile already has focus.
      contentView.setVisibility(View.VISIBLE);
      hideViews();
      if (itemView.hasFocus()) {
        startBtn.setVisibility(View.VISIBLE);
      }
    }

    public void bind(BaseRecommendItemModel.Game game) {
      SmallGameViewHolder holder = this;
      int extra = ResourceUtils.getDimensionPixelSize2(R.dimen.d1_7);
      postLoadImage(coverView, game.cover, ExecutorHelper.getExecutor(), holder::showFocusedState,
          new ImageRequestBuilder().centerCrop().roundedCorners(extra).setCornerType(ImageRequestBuilder.CornerType.TOP));
      // Stored so onFocusChange can restore the remote stick icon without needing the game object.
      supportRemoteControl = game.supportRemoteControl;
      nameView.setText(game.name);
      // The gamepad icon is always hidden on the small tile; only the remote stick icon follows
      // the game.
      gamePadControlView.setVisibility(View.GONE);
      // Shown at bind time whatever the focus; after the load, onFocusChange hides it on blur.
      remoteStickView.setVisibility(game.supportRemoteControl ? View.VISIBLE : View.GONE);
      itemView.setOnClickListener(view -> holder.onItemClicked(game, view));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // The background's selected state is set and cleared together with focus.
      bgView.setSelected(hasFocus);
      if (hasFocus) {
        if (focusListener != null) {
          // Small tiles sit at positions 2 to 7, so this flag is false for them.
          focusListener.onFocusChanged(getAdapterPosition() < 2, itemView);
        }

        scaleAnim.onItemHovered(v);

        itemView.setBackgroundResource(R.drawable.bg_home_hover_pc_img);
      } else {
        scaleAnim.onItemUnhovered(v);
        itemView.setBackgroundDrawable(null);
      }

      // The remote stick icon appears while focused, and only for remote-capable games; it is
      // hidden once focus leaves.
      if (isHidden()) {
        if (hasFocus) {
          remoteStickView.setVisibility(supportRemoteControl ? View.VISIBLE : View.GONE);
        } else {
          remoteStickView.setVisibility(View.GONE);
        }
      }
      // VISIBLE only when focused and isHidden() is true, the same rule as the large tile written
      // in negated form.
      startBtn.setVisibility((!hasFocus || !isHidden()) ? View.GONE : View.VISIBLE);
    }

    private void onItemClicked(BaseRecommendItemModel.Game game, View view) {
      // Does nothing when no click listener is set.
      if (itemClickListener != null) {
        itemClickListener.onItemClick(game);
      }
    }
  }
}
