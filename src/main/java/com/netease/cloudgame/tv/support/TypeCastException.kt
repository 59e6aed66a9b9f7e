package com.netease.cloudgame.tv.support

/**
 * Thrown when a value cannot be cast to the expected type.
 */
open class TypeCastException : java.lang.ClassCastException {
    /**
     * Both constructors forward to ClassCastException, so handlers that catch it also catch this
     * type.
     */
    constructor() : super()
    constructor(detailMessage: String?) : super(detailMessage)
}
