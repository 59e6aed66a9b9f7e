package com.netease.cloudgame.tv.support

/**
 * A bus event carrying an optional payload, which defaults to null.
 */
class BusEvent(val value: Any? = null) {

    /** The payload, under the name the Java listeners read. */
    val data: Any?
        get() = value
}
