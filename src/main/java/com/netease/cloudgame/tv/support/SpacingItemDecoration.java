/*
 * Sets item offsets for a RecyclerView. getItemOffsets picks a Spacing for the item's view type,
 * using a per-type entry when there is one and otherwise the default from setSpacing, and gives
 * listed skipped types zero offsets. It then applies grid or linear arithmetic. A Spacing holds
 * inner gaps between neighbours and outer edges at the list borders, for each axis separately. For
 * grids, the first-row and last-row checks sum span sizes from the start or the end of the
 * adapter, so the cost of each call grows with the item's position.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private Spacing defaultSpacing;
    private SparseArray<Spacing> spacingByViewType;
    private Set<Integer> skippedViewTypes;

    /**
     * The gap values are split in half between two neighbours; the edge values pad the outermost
     * items.
     */
    public class Spacing {
        private final int horizontalSpacing;
        private final int verticalSpacing;
        private final int horizontalEdge;
        private final int verticalEdge;

        public Spacing(int horizontalSpacing, int verticalSpacing, int horizontalEdge, int verticalEdge) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
            this.horizontalEdge = horizontalEdge;
            this.verticalEdge = verticalEdge;
        }
    }

    /**
     * Sums span sizes from item 0 through position; going over spanCount means the item has
     * spilled past the first row. Example: spanCount 3, all sizes 1: positions 0 to 2 sum to at
     * most 3 and return true, while position 3 sums to 4 and returns false.
     */
    private boolean isFirstRow(int position, GridLayoutManager.SpanSizeLookup spanSizeLookup, int spanCount) {
        int span = 0;
        for (int i = 0; i <= position; ++i) {
            span += spanSizeLookup.getSpanSize(i);
            if (span > spanCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first loop sums the trailing items back to position; more than spanCount means at least
     * a full row follows, so the item cannot be in the last row.
     */
    private boolean isLastRow(int position, int itemCount, GridLayoutManager.SpanSizeLookup spanSizeLookup, int spanCount) {
        int span = 0;
        for (int i = itemCount - 1; i >= position; --i) {
            span += spanSizeLookup.getSpanSize(i);
            if (span > spanCount) {
                return false;
            }
        }
        // Span used in the item's own row up to and including it; because subtraction happens only
        // on overflow, a full row keeps the value spanCount rather than 0.
        int lastRowSpan = 0;
        for (int i = 0; i <= position; ++i) {
            lastRowSpan += spanSizeLookup.getSpanSize(i);
            if (lastRowSpan > spanCount) {
                lastRowSpan -= spanCount;
            }
        }
        // Example: spanCount 3, five items of size 1. Position 3 gives trailing span 2 and row
        // span 1, and 1+2-3=0<=1 is true. Position 2 gives 3 and 3, and 3+3-3=3<=1 is false.
        return lastRowSpan + span - spanCount <= spanSizeLookup.getSpanSize(position);
    }

    private void applyGridOffsets(Spacing offset, GridLayoutManager layoutManager, Rect outRect, int position, int itemCount) {
        int orientation = layoutManager.getOrientation();
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
        int spanSize = spanSizeLookup.getSpanSize(position);
        // Items per row if all had this item's span size, by integer division; spanCount 4 with
        // spanSize 2 gives 2.
        int maxSpanCount = spanCount / spanSize;
        // The item's slot along the span axis; spanIndex 2 with spanSize 2 gives slot 1.
        int rowIndex = spanIndex / spanSize;
        boolean firstRow = isFirstRow(position, spanSizeLookup, spanCount);
        boolean lastRow = isLastRow(position, itemCount, spanSizeLookup, spanCount);
        if (orientation == RecyclerView.VERTICAL) {
            if (maxSpanCount == 1) {
                float left = offset.horizontalEdge;
                float right = offset.horizontalEdge;
                // verticalSpacing / 2 is integer division before the float assignment, so a
                // spacing of 5 gives 2 on each side.
                float top = offset.verticalSpacing / 2;
                float bottom = offset.verticalSpacing / 2;
                if (firstRow) {
                    top = offset.verticalEdge;
                }
                if (lastRow) {
                    bottom = offset.verticalEdge;
                }
                outRect.set((int) left, (int) top, (int) right, (int) bottom);
            } else {
                // w is each item's equal share of the edges and gaps across a row, so left plus
                // right always equals w. Example: edge 20, spacing 10, 3 slots gives w 20; lefts
                // are 20, 10, 0 and rights are 0, 10, 20, so each inner gap is 10.
                float w = (offset.horizontalEdge * 2 + offset.horizontalSpacing * (maxSpanCount - 1)) / (float) maxSpanCount;
                float left = (rowIndex * (w - offset.horizontalEdge - offset.horizontalEdge)) / (maxSpanCount - 1) + offset.horizontalEdge;
                float right = w - left;
                float top = offset.verticalSpacing / 2;
                float bottom = offset.verticalSpacing / 2;
                if (firstRow) {
                    top = offset.verticalEdge;
                }
                if (lastRow) {
                    bottom = offset.verticalEdge;
                }
                // Casting to int truncates the fractional offsets toward zero.
                outRect.set((int) left, (int) top, (int) right, (int) bottom);
            }
        } else {
            // Horizontal grids mirror the vertical case: rows run along the x axis, so the
            // first-row and last-row checks set the left and right edges.
            if (maxSpanCount == 1) {
                float top = offset.verticalEdge;
                float bottom = offset.verticalEdge;
                float left = offset.horizontalSpacing / 2;
                float right = offset.horizontalSpacing / 2;
                if (firstRow) {
                    left = offset.horizontalEdge;
                }
                if (lastRow) {
                    right = offset.horizontalEdge;
                }
                outRect.set((int) left, (int) top, (int) right, (int) bottom);
            } else {
                // Same interpolation as the vertical branch, applied to verticalEdge and
                // verticalSpacing along the y axis.
                float h = (offset.verticalEdge * 2 + offset.verticalSpacing * (maxSpanCount - 1)) / (float) maxSpanCount;
                float top = (rowIndex * (h - offset.verticalEdge - offset.verticalEdge)) / (maxSpanCount - 1) + offset.verticalEdge;
                float bottom = h - top;
                float left = offset.horizontalSpacing / 2;
                float right = offset.horizontalSpacing / 2;
                if (firstRow) {
                    left = offset.horizontalEdge;
                }
                if (lastRow) {
                    right = offset.horizontalEdge;
                }
                outRect.set((int) left, (int) top, (int) right, (int) bottom);
            }
        }
    }

    /**
     * The first and last positions get the edge at their outer end and half spacing inward, and
     * middle items get half spacing on both sides. With a single item, the position 0 branch is
     * taken, so its far end gets half spacing rather than the edge.
     */
    private void applyLinearOffsets(Spacing offset, int orientation, Rect outRect, int childPosition, int itemCount) {
        if (orientation == RecyclerView.HORIZONTAL) {
            if (childPosition == 0) {
                outRect.set(offset.horizontalEdge, offset.verticalEdge, offset.horizontalSpacing / 2, offset.verticalEdge);
            } else if (childPosition == itemCount - 1) {
                outRect.set(offset.horizontalSpacing / 2, offset.verticalEdge, offset.horizontalEdge, offset.verticalEdge);
            } else {
                outRect.set(offset.horizontalSpacing / 2, offset.verticalEdge, offset.horizontalSpacing / 2, offset.verticalEdge);
            }
        } else {
            if (childPosition == 0) {
                outRect.set(offset.horizontalEdge, offset.verticalEdge, offset.horizontalEdge, offset.verticalSpacing / 2);
            } else if (childPosition == itemCount - 1) {
                outRect.set(offset.horizontalEdge, offset.verticalSpacing / 2, offset.horizontalEdge, offset.verticalEdge);
            } else {
                outRect.set(offset.horizontalEdge, offset.verticalSpacing / 2, offset.horizontalEdge, offset.verticalSpacing / 2);
            }
        }
    }

    /**
     * Uses one value for both gaps and one for both edges, replaces only the default, and returns
     * this for chaining.
     */
    public SpacingItemDecoration setSpacing(int spacing, int edge) {
        defaultSpacing = new Spacing(spacing, spacing, edge, edge);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int viewType = parent.getLayoutManager().getItemViewType(view);
        // Skipped view types get zero offsets before any Spacing lookup.
        if (skippedViewTypes != null && skippedViewTypes.contains(viewType)) {
            outRect.setEmpty();
            return;
        }
        Spacing spacing = defaultSpacing;
        // indexOfKey separates an absent type from a present one; only present types override the
        // default.
        if (spacingByViewType != null && spacingByViewType.indexOfKey(viewType) >= 0) {
            spacing = spacingByViewType.get(viewType);
        }
        // With no default and no per-type entry, the item gets zero offsets.
        if (spacing == null) {
            outRect.setEmpty();
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position returns here and leaves outRect as it was passed in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = parent.getAdapter().getItemCount();
        if (layoutManager != null) {
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested first; any
            // other manager gets no offsets from this method.
            if (layoutManager instanceof GridLayoutManager) {
                applyGridOffsets(spacing, (GridLayoutManager) layoutManager, outRect, position, itemCount);
            } else if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                applyLinearOffsets(spacing, orientation, outRect, position, itemCount);
            }
        }
    }
}
