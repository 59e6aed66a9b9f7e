/*
 * A marker interface with no members, so implementing it adds no behavior.
 */
package com.netease.cloudgame.tv.support

interface StateMarker
