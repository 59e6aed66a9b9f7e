/*
 * Unchecked exception carrying an optional message and an optional cause.
 */
package com.netease.cloudgame.tv.support

class WrappedRuntimeException(message: String?, cause: Throwable?) :
    RuntimeException(message, cause)
