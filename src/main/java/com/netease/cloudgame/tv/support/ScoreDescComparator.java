/*
 * Orders RegionNode values by maxScore from highest to lowest: Double.compare gets the second node
 * first, so a node scoring 5.0 is placed before one scoring 3.0.
 */
package com.netease.cloudgame.tv.support;

import java.util.Comparator;
import kotlin.jvm.internal.Intrinsics;

final class ScoreDescComparator<T> implements Comparator {

    public static final ScoreDescComparator INSTANCE = new ScoreDescComparator();

    public final int compare(RegionNode o1, RegionNode o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        return Double.compare(o2.maxScore, o1.maxScore);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((RegionNode) o1, (RegionNode) o2);
    }

}
