/*
 * Empty interface with no methods, so it adds only a type.
 */
package com.netease.cloudgame.tv.support;

public interface MarkerInterface {
}
