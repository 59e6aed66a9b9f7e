/*
 * Holds the play screen's activity only through a weak reference, so a GameQueue never keeps a
 * finished activity alive. It also keeps a loading flag and an error flag that only its own
 * methods can change.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The state of the running game on the play screen, as PlayPresenter reports it: attached to the
 * activity once a launch succeeds (one instance across relaunches), told when the connection is
 * lost or back (setLoading) and when the game reports an error, released on exit.
 */
class GameQueue {
    private var activityRef: WeakReference<Activity>? = null

    var isLoading = false
        private set

    var hasError = false
        private set

    val activity: Activity?
        get() = activityRef?.get()

    /** A relaunch attaches again and starts with no error. */
    fun attach(activity: Activity?) {
        activityRef = activity?.let { WeakReference(it) }
        hasError = false
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun onError() {
        hasError = true
        Logger.info("GameQueue", "game error while attached to $activity")
    }

    fun release() {
        // Clears the activity and the loading flag but leaves hasError as it is; only attach
        // resets the error.
        activityRef = null
        isLoading = false
    }
}
