/*
 * An immutable holder for one Boolean enabled flag.
 */
package com.netease.cloudgame.tv.support

class FlagHolder(val enabled: Boolean)
