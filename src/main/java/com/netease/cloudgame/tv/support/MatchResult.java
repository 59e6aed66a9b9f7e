/*
 * Two-valued outcome of a match check: matched or not matched.
 */
package com.netease.cloudgame.tv.support;

public enum MatchResult {MATCHED, NOT_MATCHED}
