/*
 * Declares one yes-or-no check of whether something can be used.
 */
package com.netease.cloudgame.tv.support;

public interface Availability {
    boolean isAvailable();
}
