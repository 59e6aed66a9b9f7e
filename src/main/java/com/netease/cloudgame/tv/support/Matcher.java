/*
 * Predicate that decides whether a possibly null message matches.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

public interface Matcher {
    boolean matches(@Nullable Object message);
}
