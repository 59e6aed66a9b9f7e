/*
 * Returns defaultStr when the key is missing or JSON null, and otherwise optString's result.
 */
package com.netease.cloudgame.tv.support

import org.json.JSONObject

fun JSONObject.optStringFallback(name: String, defaultStr: String?): String? {
    return if (this.isNull(name)) {
        defaultStr
    } else {
        optString(name, defaultStr)
    }
}
