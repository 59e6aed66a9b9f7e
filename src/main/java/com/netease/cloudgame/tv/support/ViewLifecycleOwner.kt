/*
 * Gives a View its own Lifecycle: CREATED on construction, RESUMED while attached to a window and
 * DESTROYED on detach. On detach the registry is replaced by a fresh one in INITIALIZED state.
 * Observers of the old registry get the destroy event, later getLifecycle calls return the new
 * registry, and re-attaching resumes the new one.
 */
package com.netease.cloudgame.tv.support

import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * Expose LifecycleOwner for View
 */
class ViewLifecycleOwner(view: View) : LifecycleOwner {

    private var lifecycleRegistry: LifecycleRegistry
    override fun getLifecycle(): Lifecycle {
            return lifecycleRegistry
        }

    init {
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        val listener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                lifecycleRegistry.currentState = Lifecycle.State.RESUMED
            }

            override fun onViewDetachedFromWindow(v: View) {
                lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                lifecycleRegistry = LifecycleRegistry(this@ViewLifecycleOwner)
            }
        }
        view.addOnAttachStateChangeListener(listener)
        // This covers a view that is already attached when the owner is built, since its attach
        // callback would not fire again.
        if (ViewCompat.isAttachedToWindow(view)) {
            lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        }
    }
}
