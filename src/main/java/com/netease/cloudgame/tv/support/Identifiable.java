/*
 * Contract for objects with a string id, a parent of the same type, and a test of whether a given
 * id matches.
 */
package com.netease.cloudgame.tv.support;

public interface Identifiable {
    String getId();
    Identifiable parent();
    boolean matches(String id);

    @Override
    String toString();
}
