/*
 * Declares an empty open class that is private to this file.
 */
package com.netease.cloudgame.tv.support

private open class EmptyMarker3
