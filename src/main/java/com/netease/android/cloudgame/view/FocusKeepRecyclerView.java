/*
 * Remembers the adapter position of the child that last took focus and reads it back when focus
 * enters the list. requestChildFocus writes that position, and setCurrFocusPosition may overwrite
 * it before focus returns. focusSearch lets the normal search run first and steps in only when the
 * result would leave the list. Closed edges are kept in a set keyed by the View.FOCUS_* constants,
 * so repeated calls for one edge just overwrite each other.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView for the remote: it gives focus back to the item that had it last (or the one set
 * by setCurrFocusPosition) when focus enters the list, and keeps focus inside at the edges that are
 * closed by setFocusBoundary or, horizontally, by setCanFocusOutHorizontal(false).
 */
public class FocusKeepRecyclerView extends RecyclerView {
    private final Set<Integer> closedEdges = new HashSet<>();
    private boolean canFocusOutHorizontal = true;
    private int currFocusPosition = NO_POSITION;

    public FocusKeepRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FocusKeepRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // FOCUS_AFTER_DESCENDANTS lets the list take focus itself only when no child does, so
        // requestFocus goes through onRequestFocusInDescendants first.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setCanFocusOutHorizontal(boolean canFocusOut) {
        canFocusOutHorizontal = canFocusOut;
    }

    public void setCurrFocusPosition(int position) {
        currFocusPosition = position;
    }

    /**
     * Closes (keep true) or opens the given edge (View.FOCUS_LEFT, FOCUS_RIGHT, FOCUS_UP, FOCUS_DOWN).
     */
    public void setFocusBoundary(int direction, boolean keep) {
        if (keep) {
            closedEdges.add(direction);
        } else {
            closedEdges.remove(direction);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // NO_POSITION comes back for a child that is being removed or is not laid out yet; the
        // last good position is then kept.
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            currFocusPosition = position;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // A null result, or a view outside this list, means the key press would move focus out.
        // isDescendant walks up through parents because the view found may be nested deep inside
        // an item.
        boolean leaving = next == null || !isDescendant(next);
        if (!leaving) {
            return next;
        }
        boolean horizontal = direction == FOCUS_LEFT || direction == FOCUS_RIGHT;
        // Vertical edges close only through setFocusBoundary, while left and right also close
        // through canFocusOutHorizontal. For example, FOCUS_RIGHT on the last item with that edge
        // closed returns the focused view, so focus stays where it is.
        if (closedEdges.contains(direction) || (horizontal && !canFocusOutHorizontal)) {
            return focused;
        }
        return next;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && currFocusPosition != NO_POSITION) {
            // findViewByPosition gives null when the remembered item is scrolled off or recycled,
            // and requestFocus can fail on an item that cannot take focus. In either case the
            // default search picks a child instead.
            View last = layoutManager.findViewByPosition(currFocusPosition);
            if (last != null && last.requestFocus(direction)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private boolean isDescendant(View view) {
        // The loop stops at the first parent that is not a View, which is the view root, so a view
        // in another hierarchy gives false.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }
}
