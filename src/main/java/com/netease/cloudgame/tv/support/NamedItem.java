/*
 * Key-value store item that also exposes a title.
 */
package com.netease.cloudgame.tv.support;

public interface NamedItem extends KeyValueStore {
    String getTitle();
}
