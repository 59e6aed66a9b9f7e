/*
 * A plain holder of public mutable fields: two longs, an int count, a double ratio and two
 * strings, each defaulting to zero or empty.
 */
package com.netease.cloudgame.tv.support;

public final class AppStats {
    public long firstSeen = 0;
    public long lastSeen = 0;
    public int count;
    public double ratio = 0.0;

    public String name = "";
    public String channel = "";
}
