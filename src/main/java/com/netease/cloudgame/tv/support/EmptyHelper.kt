/*
 * An open internal class that declares no members or constructor parameters.
 */
package com.netease.cloudgame.tv.support

internal open class EmptyHelper
