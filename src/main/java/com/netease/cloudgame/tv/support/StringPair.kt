/*
 * Holds two nullable strings; as a plain class it compares by identity.
 */
package com.netease.cloudgame.tv.support

class StringPair(
    public val first: String?,
    public val second: String?)
