/*
 * Keeps one TextView, created on the first tip and added at top centre to that call's parent, and
 * reuses it for every later tip. Each show replaces the text and restarts a five-second hide
 * timer. E.g. tips at 0 s and 3 s leave the second tip visible until 8 s.
 */
package com.netease.cloudgame.tv.support

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.tv.R

/**
 * Shows the play screen's tips (TipEvent.Text) one at a time at the top of the notice view, each
 * for a few seconds.
 */
class TopToastHandler {
    private var view: TextView? = null
    private val hideTask = Runnable { view?.setVisible(false) }

    fun show(event: TipEvent.Text, parent: FrameLayout) {
        val tip = view ?: TextView(parent.context).also {
            it.setBackgroundResource(R.color.play_menu_bg)
            it.setTextColor(parent.context.resources.getColor(R.color.play_menu_button_text))
            val padding = dpToPx(12)
            it.setPadding(padding, padding / 2, padding, padding / 2)
            parent.addView(it, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL
            ))
            view = it
        }
        tip.text = event.text
        tip.setVisible(true)
        // Dropping the pending hide first keeps an earlier tip's timer from hiding the new text
        // too soon.
        tip.removeCallbacks(hideTask)
        tip.postDelayed(hideTask, SHOW_MS)
    }

    fun release() {
        view?.removeCallbacks(hideTask)
    }

    companion object {
        private const val SHOW_MS = 5000L
    }
}
