/*
 * Turns each list handed to updateList into DiffUtil change events for a bound RecyclerView
 * adapter, comparing it against a private copy of the previous list. Subclasses decide identity
 * and equality through the two abstract comparators. bindAdapter and attachLifecycle wire it up,
 * and the ON_DESTROY event drops both the adapter and the remembered list.
 */
package com.netease.android.cloudgame.commonui.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the list a RecyclerView adapter shows up to date: each new list is compared with the one
 * before, and the adapter is told only which items moved, came, went or changed. Tied to a
 * lifecycle, it lets go of the adapter when that lifecycle ends.
 */
abstract class AbstractListDataPresenter<T> : LifecycleEventObserver {
    private var adapter: RecyclerView.Adapter<*>? = null
    /**
     * The last list given to updateList, kept as a copy; it starts empty, so the first update
     * reports every item as inserted.
     */
    private var current: List<T> = emptyList()

    abstract fun areItemsTheSame2(oldItem: T?, newItem: T?): Boolean

    abstract fun areContentsTheSame2(oldItem: T?, newItem: T?): Boolean

    fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
    }

    fun attachLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            adapter = null
            current = emptyList()
        }
    }

    /**
     * The adapter must already show the new list; this only tells it what changed since the last
     * call.
     */
    fun updateList(list: List<T>) {
        val old = current
        // Copied so that later changes to the caller's list cannot alter the baseline of the next
        // diff.
        val new = ArrayList(list)
        // Stored before the adapter check, so an update made with no adapter still becomes the
        // baseline. For example, old [a, b] and new [b, c] report a removed and c inserted, while
        // b is only compared by content.
        current = new
        val target = adapter ?: return
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size

            override fun getNewListSize() = new.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                areItemsTheSame2(old[oldPosition], new[newPosition])

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                areContentsTheSame2(old[oldPosition], new[newPosition])
        }).dispatchUpdatesTo(target)
    }
}
