/*
 * Holds one HandlerSource, exposed to Java as a plain public field.
 */
package com.netease.cloudgame.tv.support

internal class ValueHolder(@JvmField val target: HandlerSource)
