/*
 * Event object carrying a single read-only boolean value.
 */
package com.netease.cloudgame.tv.support

class FragmentVisibilityEvent(val value: Boolean)
