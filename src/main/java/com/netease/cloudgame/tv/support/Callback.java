/*
 * A single no-argument action that callers run through execute().
 */
package com.netease.cloudgame.tv.support;

public interface Callback {
    void execute();
}
