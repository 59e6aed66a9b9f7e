/*
 * Declares a KeyValueStore that also provides a title string.
 */
package com.netease.cloudgame.tv.support;

public interface NamedItem2 extends KeyValueStore {

    String getTitle();

}
