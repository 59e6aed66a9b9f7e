/*
 * Member-less class, usable only as a distinct type or instance.
 */
package com.netease.cloudgame.tv.support

class EmptyMarker4
