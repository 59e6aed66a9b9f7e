/*
 * Abstract TaskNode subclass that limits its covariant value type to Task.
 */
package com.netease.cloudgame.tv.support

abstract class GenericBase<out J : Task>(value: J) : TaskNode<J>(value)
