/*
 * Function interface taking three parameters, declared as a subtype of Function0.
 */
package com.netease.cloudgame.tv.support

public interface Function3<in P1, in P2, in P3, out R : Any?> : Function0<R> {
    public fun invoke(p1: P1, p2: P2, p3: P3): R
}
