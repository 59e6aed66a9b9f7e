/*
 * A countdown on the main thread. start reports the full remaining time at once. A runnable then
 * subtracts the interval, reports the new value and reposts itself until the remainder drops to
 * zero or below, when it calls onFinish. Both stop and detaching the watched view remove the
 * pending tick.
 */
package com.netease.cloudgame.tv.support

import android.view.View

internal abstract class PeriodicTimer : View.OnAttachStateChangeListener {

    private var remainingMillis = 0L
    private var intervalMillis = 0L

    private val ticker = object : Runnable {
        override fun run() {
            remainingMillis -= intervalMillis
            onTick(remainingMillis)
            if (remainingMillis > 0) {
                CGApp.getMainHandler().postDelayed(this, intervalMillis)
            } else {
                onFinish()
                CGApp.getMainHandler().removeCallbacks(this)
            }
        }
    }

    fun start(remaining : Long, interval : Long) {
        remainingMillis = remaining
        intervalMillis = interval
        // With non-positive values, the fields are still stored, but nothing is reported and
        // nothing is posted.
        if (remaining > 0 && interval > 0) {
            onTick(remainingMillis)
            // The first tick waits a fixed 1000 ms, not the interval. Example: start(3000, 1000)
            // reports 3000, then 2000, 1000 and 0, then calls onFinish.
            CGApp.getMainHandler().postDelayed(ticker, 1000L)
        }
    }

    fun stop() {
        CGApp.getMainHandler().removeCallbacks(ticker)
    }

    abstract fun onTick(millisUntilFinished : Long)
    abstract fun onFinish()

    override fun onViewAttachedToWindow(v: View) {

    }

    override fun onViewDetachedFromWindow(v: View) {
        CGApp.getMainHandler().removeCallbacks(ticker)
    }
}
