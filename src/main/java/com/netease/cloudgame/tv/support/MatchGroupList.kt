/*
 * A collection of MatchGroup whose get operator looks a group up by index and may return null.
 */
package com.netease.cloudgame.tv.support

public interface MatchGroupList : Collection<MatchGroup> {
    public operator fun get(index: Int): MatchGroup?
}
