/*
 * Immutable holder for a single boolean enabled flag.
 */
package com.netease.cloudgame.tv.support

class FlagState(val enabled: Boolean)
