/*
 * An androidx ArrayMap that remembers its hashCode. The first call computes the superclass hash
 * into hashCache, and each overridden mutator resets hashCache to 0 before delegating, so the next
 * call recomputes it.
 */
package com.netease.cloudgame.tv.support;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class CachedHashArrayMap<K, V> extends ArrayMap<K, V> {

    /**
     * 0 means not yet computed, so a map whose real hash is 0, such as an empty one, is recomputed
     * on every call.
     */
    private int hashCache;

    // override Map method

    @Override
    public void clear() {
        hashCache = 0;
        super.clear();
    }

    // override Object method

    @Override
    public int hashCode() {
        if (hashCache == 0) {
            hashCache = super.hashCode();
        }
        return hashCache;
    }

    // override SimpleArrayMap method

    @Override
    public V put(K key, V value) {
        hashCache = 0;
        return super.put(key, value);
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        hashCache = 0;
        super.putAll(map);
    }

    @Override
    public V removeAt(int index) {
        hashCache = 0;
        return super.removeAt(index);
    }

    @Override
    public V setValueAt(int index, V value) {
        hashCache = 0;
        return super.setValueAt(index, value);
    }
}
