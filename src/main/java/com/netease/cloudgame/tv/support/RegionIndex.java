/*
 * Indexes region nodes by their region name.
 */
package com.netease.cloudgame.tv.support;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A launch's media servers by region name (BandwidthSession.regionIndex), in the list's order.
 */
public final class RegionIndex {

    private RegionIndex() {
    }

    public static Map<String, RegionNode> build(List<RegionNode> regions) {
        Map<String, RegionNode> index = new LinkedHashMap<>();
        for (RegionNode node : regions) {
            // A repeated region replaces the earlier node as the value, but the key keeps its
            // first position in iteration order.
            index.put(node.region, node);
        }
        return index;
    }
}
