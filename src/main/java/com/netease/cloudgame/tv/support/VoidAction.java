/*
 * A single-method callback with no argument and no result.
 */
package com.netease.cloudgame.tv.support;

/**
 * An action that takes and returns nothing, e.g. what a launch dialog runs once the user confirms.
 */
public interface VoidAction {
    void call();
}
