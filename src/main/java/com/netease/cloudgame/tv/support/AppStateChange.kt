/*
 * Carries one app state change, foreground or background, plus an optional component whose class
 * name toString reports.
 */
package com.netease.cloudgame.tv.support

import android.content.ComponentName

class AppStateChange(type: AppStateType) {

    /**
     * 标识分类
     */
    val type: AppStateType = type

    var component:ComponentName? = null

    enum class AppStateType {
        /**
         * 应用前后
         */
        APP_FOREGROUND,
        APP_BACKGROUND;
    }

    override fun toString(): String {
        // Yields "TYPE,className", or "TYPE,null" when no component is set.
        val sb = StringBuilder().append(type.name).append(",")
        sb.append(component?.className)
        return sb.toString()
    }
}
