/*
 * Error subclass that only forwards a message and cause to Error.
 */
package com.netease.cloudgame.tv.support

class WrappedError(message: String?, cause: Throwable?) : Error(message, cause)
