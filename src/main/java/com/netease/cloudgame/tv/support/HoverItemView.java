package com.netease.cloudgame.tv.support;

/**
 * Marks an item view of a HoverRecyclerView that draws its own hovered state.
 */
public interface HoverItemView {
}
