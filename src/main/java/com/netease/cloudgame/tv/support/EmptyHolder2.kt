/*
 * An open internal class with no members, so subclasses inherit nothing.
 */
package com.netease.cloudgame.tv.support

internal open class EmptyHolder2 {

}
