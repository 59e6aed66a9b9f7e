/*
 * An open internal subclass of LazyKt that adds no members.
 */
package com.netease.cloudgame.tv.support

internal open class ComponentBase : LazyKt()
