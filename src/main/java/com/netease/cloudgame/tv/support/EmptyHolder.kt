/*
 * Declares an empty singleton with no state or behaviour.
 */
package com.netease.cloudgame.tv.support

object EmptyHolder
