/*
 * Open NullPointerException subclass with no-argument and message constructors.
 */
package com.netease.cloudgame.tv.support

public open class NullCastException : NullPointerException {
    public constructor() : super()
    public constructor(errorMessage: String) : super(errorMessage)
}
