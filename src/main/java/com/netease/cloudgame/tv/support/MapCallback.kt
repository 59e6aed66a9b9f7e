/*
 * Callback interface receiving one map of string keys to long values.
 */
package com.netease.cloudgame.tv.support

interface MapCallback {
    fun onResult(map: Map<String, Long>)
}
