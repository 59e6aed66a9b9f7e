/*
 * Returns null for a null, empty or whitespace-only string without calling JsonUtils; any other
 * input goes to JsonUtils.fromJson.
 */
package com.netease.cloudgame.tv.support

/**
 * JSON parsing under the name the play screens use; JsonUtils does the work.
 */
object JsonUtil {
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = if (json.isNullOrBlank()) null else JsonUtils.fromJson(json, clazz)
}
