package com.netease.cloudgame.tv.support

/**
 * A bus event carrying an optional payload, which defaults to null.
 */
class BusEvent(val value: Any? = null) {

}
