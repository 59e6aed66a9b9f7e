/*
 * A RecyclerView for D-pad and pointer use on a single-row or single-column grid. It tracks one
 * "hovering" item set by focus, hover or click. Its layout manager moves focus one adapter
 * position at a time along the chosen axis and scrolls ahead when the next item is past the last
 * visible one. The focused child is drawn last and clipping is off, so an enlarged focused item
 * can draw over its neighbours. View holders wire click, focus and hover listeners that update the
 * hovering item and notify an optional HoverListener.
 */
package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudgame.tv.support.HoverItemView;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.Styleables;

public class HoverRecyclerView extends RecyclerView {

    private GridLayoutManager layoutManager;
    /**
     * -1 until some holder reports focus, hover or click. onClick compares against it.
     */
    private int hoveringPosition = -1;
    private HoverViewHolder hoveringHolder = null;

    public HoverRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.HoverRecyclerView);
        // Any value other than VERTICAL gives a horizontal layout.
        int orientation = typedArray.getInt(Styleables.HoverRecyclerView_orientation, VERTICAL);
        typedArray.recycle();
        setupLayoutManager(orientation == VERTICAL);
    }

    /**
     * The null check makes this a one-time setup. Enabling custom drawing order is required for
     * getChildDrawingOrder to be consulted.
     */
    private void setupLayoutManager(final boolean vertical) {
        if (layoutManager == null) {
            setChildrenDrawingOrderEnabled(true);
            layoutManager = new GridLayoutManager(getContext(), 1, vertical ? VERTICAL : HORIZONTAL, false) {
                @Nullable
                @Override
                public View onInterceptFocusSearch(@NonNull View focused, int direction) {
                    View child = getFocusedChild();
                    if (child == null) {
                        return super.onInterceptFocusSearch(focused, direction);
                    }

                    // pos is an adapter position, compared against the item count and the last
                    // visible position.
                    int pos = getPosition(child);
                    int itemCount = getItemCount();
                    int lastPos = findLastVisibleItemPosition();

                    // Only the two directions along the scroll axis move the index. For example,
                    // vertical with FOCUS_DOWN from position 5 gives 6, while FOCUS_LEFT leaves 5
                    // and defers to the default search.
                    int nextPos = pos;
                    if (vertical) {
                        if (direction == View.FOCUS_UP) {
                            nextPos--;
                        } else if (direction == View.FOCUS_DOWN) {
                            nextPos++;
                        }
                    } else {
                        if (direction == View.FOCUS_LEFT) {
                            nextPos--;
                        } else if (direction == View.FOCUS_RIGHT) {
                            nextPos++;
                        }
                    }
                    // Returning the focused view keeps focus where it is when the computed index
                    // is out of the accepted range, for example -1 when pressing up on the first
                    // item.
                    if (nextPos < 0 || nextPos > itemCount) {
                        return focused;
                    }
                    // If the target is beyond the last visible position (for example, lastPos 7
                    // and next 8), scrolling first lays out its view so the default search can
                    // find it.
                    if (nextPos > lastPos) {
                        scrollToPosition(nextPos);
                    }
                    return super.onInterceptFocusSearch(focused, direction);
                }
            };
            setLayoutManager(layoutManager);
            //把剪切矩形无限大，让子view可以绘制出区域外app外。
            setClipChildren(false);
            setClipToPadding(false);
        }
    }

    public int getLastCompletelyVisiblePosition() {
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Also stores the holder, so onAttachedToWindow can give focus back to that item view.
     */
    public void setHoveringItem(int adapterPosition, HoverViewHolder holder) {
        Logger.info("HoverRecyclerView", "hoverItem " + adapterPosition);
        hoveringPosition = adapterPosition;
        hoveringHolder = holder;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int iteration) {
        View view = getFocusedChild();
        if (view == null) {
            return super.getChildDrawingOrder(childCount, iteration);
        }
        int focusIndex = indexOfChild(view);
        if (focusIndex < 0) {
            return super.getChildDrawingOrder(childCount, iteration);
        }

        // Put the focused one last
        if (iteration == childCount - 1) {
            return focusIndex;
        }

        // Before focus one, go as is
        if (iteration < focusIndex) {
            return iteration;
        }

        // After focus one, shift by one to skip it
        return iteration + 1;
    }

    /**
     * Returns the last position passed to setHoveringItem, or -1 if none.
     */
    public int getFocusingItem() {
        return hoveringPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hoveringHolder != null) {
            hoveringHolder.itemView.requestFocus();
        }
    }

    public interface HoverListener {
        void onItemUnhovered(View v);

        void onItemHovered(View v);
    }

    public abstract static class HoverAdapter<T extends HoverViewHolder> extends RecyclerView.Adapter<T> {
    }

    /**
     * The constructor makes every item view focusable and routes its click, focus and hover events
     * to this holder. The callbacks are final, so subclasses react through onItemClicked,
     * setHovered and the HoverListener.
     */
    public static abstract class HoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        HoverRecyclerView recyclerView;
        HoverListener hoverListener = null;

        public HoverViewHolder(@NonNull View itemView, HoverRecyclerView recyclerView) {
            super(itemView);
            this.recyclerView = recyclerView;
            if (itemView instanceof HoverItemView) {
                HoverItemView view = (HoverItemView) itemView;
            }
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnHoverListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Only when the clicked position differs from the stored one: the previously hovering
            // holder, if still bound, is told it is unhovered, and then this position becomes the
            // hovering item. onItemClicked runs for every click.
            if (v == itemView) {
                int pos = getAdapterPosition();
                int oldPos = recyclerView.getFocusingItem();
                if (pos != oldPos) {
                    RecyclerView.ViewHolder oldHolder = recyclerView.findViewHolderForAdapterPosition(oldPos);
                    if (oldHolder instanceof HoverViewHolder && ((HoverViewHolder) oldHolder).hoverListener != null) {
                        ((HoverViewHolder) oldHolder).hoverListener.onItemUnhovered(v);
                    }
                    recyclerView.setHoveringItem(pos, this);
                    RecyclerView.ViewHolder newHolder = recyclerView.findViewHolderForAdapterPosition(pos);
                    if (hoverListener != null && newHolder instanceof HoverViewHolder) {
                        ((HoverViewHolder) newHolder).hoverListener.onItemHovered(v);
                    }
                }
            }
            onItemClicked(v);
        }

        public abstract void onItemClicked(View v);

        /** The listener told when this item is hovered and unhovered (by focus, hover or click). */
        protected final void setHoverListener(HoverListener listener) {
            this.hoverListener = listener;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (v != itemView) {
                return;
            }
            int pos = recyclerView.getChildAdapterPosition(itemView);
            if (hasFocus) {
                recyclerView.setHoveringItem(pos, this);
                if (hoverListener != null) {
                    hoverListener.onItemHovered(v);
                }
                setHovered(true);
            } else {
                if (hoverListener != null) {
                    hoverListener.onItemUnhovered(v);
                }
                setHovered(false);
            }
        }

        @Override
        public final boolean onHover(View v, MotionEvent event) {
            Logger.error("Dana", "onHover");
            if (v != itemView) {
                return false;
            }
            int pos = recyclerView.getChildAdapterPosition(itemView);
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    recyclerView.setHoveringItem(pos, this);
                    if (hoverListener != null) {
                        hoverListener.onItemHovered(v);
                    }
                    setHovered(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    if (hoverListener != null) {
                        hoverListener.onItemUnhovered(v);
                    }
                    setHovered(false);
                    break;
                default:
            }
            return false;
        }

        protected abstract void setHovered(boolean hovered);
    }
}
