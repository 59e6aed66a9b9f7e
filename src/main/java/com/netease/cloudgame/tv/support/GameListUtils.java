/*
 * Removes games from lists in place when their online regions do not include "hzhs", but only
 * while DeviceUtils reports region filtering as enabled. filterRecommendations walks a mixed
 * recommendation list and filters the games list inside each of five section types. filterItems
 * filters a flat list of game items. Both paths end in filterByRegion, which reads each element's
 * regions through a RegionExtractor, so one loop serves both model types.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.model.BaseRecommendItemModel;
import com.netease.android.cloudgame.model.GameItemModel;
import com.netease.android.cloudgame.utils.DeviceUtils;

import java.util.Iterator;
import java.util.List;

public final class GameListUtils {
    private static final RegionExtractor<BaseRecommendItemModel.Game> gameRegionExtractor = GameListUtils::getGameRegions;
    private static final RegionExtractor<GameItemModel> itemRegionExtractor = GameListUtils::getItemRegions;

    public static void filterRecommendations(List<BaseRecommendItemModel> list) {
        if (shouldSkipFilter(list)) {
            return;
        }
        Iterator<BaseRecommendItemModel> itor = list.iterator();
        while (itor.hasNext()) {
            BaseRecommendItemModel model = itor.next();
            // Only the games inside each section are filtered. Other model types pass through
            // untouched, and a section whose games list ends up empty is still left in the outer
            // list.
            if (model instanceof BaseRecommendItemModel.Recommendation) {
                filterByRegion(((BaseRecommendItemModel.Recommendation) model).games, gameRegionExtractor);
            } else if (model instanceof BaseRecommendItemModel.HotMobileGame) {
                filterByRegion(((BaseRecommendItemModel.HotMobileGame) model).games, gameRegionExtractor);
            } else if (model instanceof BaseRecommendItemModel.HotPCGame) {
                filterByRegion(((BaseRecommendItemModel.HotPCGame) model).games, gameRegionExtractor);
            } else if (model instanceof BaseRecommendItemModel.NormalGame) {
                filterByRegion(((BaseRecommendItemModel.NormalGame) model).games, gameRegionExtractor);
            } else if (model instanceof BaseRecommendItemModel.NormalGameWithMore) {
                filterByRegion(((BaseRecommendItemModel.NormalGameWithMore) model).games, gameRegionExtractor);
            }
        }
    }

    public static void filterItems(List<GameItemModel> list) {
        filterByRegion(list, itemRegionExtractor);
    }

    /**
     * Mutates and returns the same list. A null list, an empty list, a disabled filter or a null
     * extractor returns the list untouched.
     */
    public static <T> List<T> filterByRegion(List<T> list, RegionExtractor<T> extractor) {
        if (shouldSkipFilter(list)) {
            return list;
        }
        if (extractor == null) {
            return list;
        }
        Iterator<T> itor = list.iterator();
        while (itor.hasNext()) {
            T item = itor.next();
            List<String> regions = extractor.extractRegions(item);
            // An element is dropped only when it lists regions and none of them is "hzhs"; a null
            // or empty region list keeps it. Example: ["a","b"] is removed, while ["hzhs","a"] and
            // [] stay. Removal goes through the iterator so the list can shrink during the loop.
            if (regions != null && !regions.isEmpty() && !regions.contains("hzhs")) {
                itor.remove();
            }
        }
        return list;
    }

    private static List<String> getGameRegions(BaseRecommendItemModel.Game game) {
        return game.regions_online;
    }

    private static List<String> getItemRegions(GameItemModel item) {
        return item.regions_online;
    }

    /**
     * Shared guard for both public paths. It also short-circuits on null, so the callers never
     * iterate a null list.
     */
    private static boolean shouldSkipFilter(List<?> list) {
        return list == null || list.isEmpty() || !DeviceUtils.isRegionFilterEnabled();
    }

    public interface RegionExtractor<T> {
        List<String> extractRegions(T item);
    }
}
