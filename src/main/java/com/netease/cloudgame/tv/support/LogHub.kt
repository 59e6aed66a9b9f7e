/*
 * Holds two hooks the speed-test library reads: a LogWriter for its log lines and a TaskPoster for
 * its work. Both stay null until the app assigns them.
 */
package com.netease.cloudgame.tv.support

/**
 * Hooks of the speed-test library (SpeedTestFacade.logHub): where its log lines go and what runs
 * its work threads. Both are unset until the app sets them.
 */
class LogHub {
    var logWriter: LogWriter? = null
    var taskPoster: TaskPoster? = null
}
