/*
 * Function interface taking two parameters, declared as a subtype of Function0.
 */
package com.netease.cloudgame.tv.support

public interface Function2<in P1, in P2, out R : Any?> : Function0<R> {
    public fun invoke(p1: P1, p2: P2): R
}
