/*
 * Receives either a result or an exception, each with a handleTime value, and returns a Boolean.
 */
package com.netease.cloudgame.tv.support

interface ResultHandler<in RESULT : Any> {
    fun onResult(result: RESULT, handleTime: Any?): Boolean

    fun onError(e: Exception, handleTime: Any?): Boolean
}
