/*
 * Takes one log call from the speed-test library, with a level and any number of values to log.
 */
package com.netease.cloudgame.tv.support

/**
 * Receives the speed-test library's log lines; level is one of the android.util.Log levels.
 */
interface LogWriter {
    fun write(level: Int, vararg objects: Any)
}
