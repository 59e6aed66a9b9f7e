/*
 * Maps a recommendation row's view type to the layout that row inflates.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * The layout of each recommendation row type, as RecommendHolderFactory creates its holders: 4 is
 * the ad tile, 1 and 2 are plain lists, 3, 5, 6 and 7 are lists under a title.
 */
public class RecommendLayoutResolver {

    public int getLayoutId(int viewType) {
        // Types 1 and 2 share one layout, and 3, 5, 6 and 7 share another; any other value, such
        // as 0 or 8, falls to the empty row layout.
        switch (viewType) {
            case 4:
                return R.layout.recommend_row_ad;
            case 1:
            case 2:
                return R.layout.recommend_row_list;
            case 3:
            case 5:
            case 6:
            case 7:
                return R.layout.recommend_row_titled_list;
            default:
                return R.layout.recommend_row_empty;
        }
    }
}
