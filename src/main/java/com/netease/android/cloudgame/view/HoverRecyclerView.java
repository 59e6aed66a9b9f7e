/*
 * A RecyclerView fixed to a single-span GridLayoutManager. Its orientation comes from the first
 * styled attribute. It records which adapter position is "hovered": the item last focused, entered
 * by a pointer or clicked. Each HoverViewHolder routes its item view's focus, click and hover
 * events to update that position and to fire HoverItemListener enter and leave callbacks, then
 * calls its own onHoverChanged or onItemClick. The focused child is drawn last and children are
 * not clipped, so an enlarged item can overlap its neighbours. On reattach, the stored holder's
 * view requests focus again.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cloudgame.tv.support.HoverItemView;
import com.netease.cloudgame.tv.support.Styleables;
import com.netease.cloudgame.tv.support.Logger;

public class HoverRecyclerView extends RecyclerView {

    private GridLayoutManager layoutManager;
    /**
     * Stays -1 until the first setHoverItem call, and keeps the last hovered position even after
     * focus leaves.
     */
    private int focusingItem = -1;
    private HoverViewHolder hoverHolder = null;

    public HoverRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                Styleables.HoverRecyclerView);
        // Index 0 of the styleable array; VERTICAL is the default, and any other value gives a
        // horizontal layout.
        int orientation = ta.getInt(0,
                GridLayoutManager.VERTICAL);
        ta.recycle();
        setupLayout(orientation == GridLayoutManager.VERTICAL);
    }

    private void setupLayout(boolean vertical) {
        // The guard makes the layout manager get created once; with one span the grid behaves as a
        // plain list.
        if (layoutManager != null) {
            return;
        }
        setChildrenDrawingOrderEnabled(true);
        layoutManager = new GridLayoutManager(getContext(), 1, vertical ?
                GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Turning off clipping lets a child drawn past its own or the list's bounds stay visible.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public int getLastCompletelyVisiblePosition() {
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public void setHoverItem(int position, HoverViewHolder holder) {
        Logger.info("HoverRecyclerView", "hoverItem " + position);
        focusingItem = position;
        hoverHolder = holder;
    }

    // Draws the focused child last so it stays on top of its neighbours.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        Logger.debug("HoverRecyclerView", "focusedChild =" + focusedChild);
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int index = indexOfChild(focusedChild);
        Logger.debug("HoverRecyclerView", " index = " + index + ",i=" + i + ",count=" + childCount);
        if (index < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // Moves the focused child to the last slot and shifts later ones back one. Example: with 4
        // children and focus at index 1, i = 0, 1, 2, 3 map to 0, 2, 3, 1, so each child is drawn
        // exactly once.
        if (i == childCount - 1) {
            return index;
        }
        if (i < index) {
            return i;
        }
        return i + 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores focus to the last hovered item when the list is attached again.
        if (hoverHolder != null) {
            hoverHolder.itemView.requestFocus();
        }
    }

    public int getFocusingItem() {
        return focusingItem;
    }

    public abstract static class HoverAdapter<T extends
            HoverViewHolder> extends RecyclerView.Adapter<T> {

    }

    public abstract static class HoverViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {

        HoverRecyclerView recyclerView;
        HoverItemListener listener = null;

        public HoverViewHolder(View view, HoverRecyclerView rv) {
            super(view);
            this.recyclerView = rv;
            if (view instanceof HoverItemView) {
                HoverItemView button = (HoverItemView) view;
            }
            view.setFocusable(true);
            view.setOnFocusChangeListener(this);
            view.setOnClickListener(this);
            view.setOnHoverListener(this);
        }

        protected abstract void onHoverChanged(boolean hover);

        public abstract void onItemClick(View view);

        protected final void setHoverListener(HoverItemListener listener) {
            this.listener = listener;
        }

        /**
         * On a click, a hover change to this item is reported first: leave for the old item, then
         * enter for this one. The old item's listener is checked before it is called.
         */
        @Override
        public final void onClick(View v) {
            if (v == itemView) {
                int pos = getAdapterPosition();
                int curPos = recyclerView.getFocusingItem();
                if (pos != curPos) {
                    // The old holder can be null when its item is off screen; its leave callback
                    // is then skipped.
                    RecyclerView.ViewHolder curHolder = recyclerView.findViewHolderForAdapterPosition(curPos);
                    if (curHolder instanceof HoverViewHolder && ((HoverViewHolder) curHolder).listener != null) {
                        HoverViewHolder hoverViewHolder = (HoverViewHolder) curHolder;
                        hoverViewHolder.listener.onItemLeave(v);
                    }
                    recyclerView.setHoverItem(pos, this);
                    curHolder = recyclerView.findViewHolderForAdapterPosition(pos);
                    if (listener != null && curHolder instanceof HoverViewHolder) {
                        HoverViewHolder hoverViewHolder = (HoverViewHolder) curHolder;
                        hoverViewHolder.listener.onItemEnter(v);
                    }
                }
            }
            // Runs on every click, including when the clicked item was already the hovered one.
            onItemClick(v);
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (v != itemView) {
                return;
            }
            int pos = recyclerView.getChildAdapterPosition(itemView);
            if (hasFocus) {
                recyclerView.setHoverItem(pos, this);
                if (listener != null) {
                    listener.onItemEnter(v);
                }
            } else {
                if (listener != null) {
                    listener.onItemLeave(v);
                }
            }
            onHoverChanged(hasFocus);
        }

        @Override
        public final boolean onHover(View v, MotionEvent event) {
            Logger.verbose("Yeshen", "onHover");
            if (v != itemView) {
                return false;
            }
            int pos = recyclerView.getChildAdapterPosition(itemView);
            // Other actions, such as hover moves, are ignored, and returning false leaves every
            // event unconsumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER: {
                    recyclerView.setHoverItem(pos, this);
                    if (listener != null) {
                        listener.onItemEnter(v);
                    }
                    onHoverChanged(true);
                    break;
                }
                case MotionEvent.ACTION_HOVER_EXIT: {
                    if (listener != null) {
                        listener.onItemLeave(v);
                    }
                    onHoverChanged(false);
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Receives the item view on each enter and leave, so an external listener can react to focus
     * or hover moving between items.
     */
    public interface HoverItemListener {
        void onItemLeave(View view);

        void onItemEnter(View view);
    }
}
