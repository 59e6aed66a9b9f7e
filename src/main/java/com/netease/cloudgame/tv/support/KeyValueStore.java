/*
 * Read access to string keys and their values, plus a raw byte form.
 */
package com.netease.cloudgame.tv.support;

import java.util.Iterator;

public interface KeyValueStore {

    boolean containsKey(String key);

    Iterator<String> keys();

    String getValue(String key);

    byte[] getBytes();
}
