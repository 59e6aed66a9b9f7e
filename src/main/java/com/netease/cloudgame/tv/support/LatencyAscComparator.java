/*
 * Orders RegionNode values by latencyMs from lowest to highest; the raw compare overload casts
 * both arguments, so non-RegionNode values throw ClassCastException.
 */
package com.netease.cloudgame.tv.support;

import java.util.Comparator;
import kotlin.jvm.internal.Intrinsics;

final class LatencyAscComparator<T> implements Comparator {

    public static final LatencyAscComparator INSTANCE = new LatencyAscComparator();

    public final int compare(RegionNode o1, RegionNode o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        return (int) (o1.latencyMs - o2.latencyMs);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((RegionNode) o1, (RegionNode) o2);
    }

}
