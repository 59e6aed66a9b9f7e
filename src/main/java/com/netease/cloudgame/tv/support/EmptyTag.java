/*
 * Marker type with no members or behaviour.
 */
package com.netease.cloudgame.tv.support;

public final class EmptyTag implements MarkerInterface {

}
