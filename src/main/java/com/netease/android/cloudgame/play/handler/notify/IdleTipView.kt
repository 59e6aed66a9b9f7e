package com.netease.android.cloudgame.play.handler.notify

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.netease.cloudgame.tv.support.FrameLayoutBinding

class IdleTipView(parent: FrameLayout) {

    private val binding = FrameLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, true)

    /**
     * Built on first use. Each enable replays the fade from fully transparent to opaque over 400
     * ms.
     */
    private val fadeAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(binding.root, View.ALPHA, 0f, 1f)
            .setDuration(400)
    }

    fun updateVisibility(event: IdleTipEvent) {
        binding.root.visibility = if (event.isEnabled) View.VISIBLE else View.GONE
        if (event.isEnabled) {
            fadeAnimator.start()
        }
    }

    /**
     * Built by PlayPresenter from the idle check: showCountdown shows the idle tip (isEnabled),
     * needExitGame asks PlayNotifyView to end the game (enabled), and manual marks a game the server
     * already closed for idling (clickable: the exit dialog shows at once).
     */
    class IdleTipEvent(val showCountdown: Boolean, val needExitGame: Boolean = false, val manual: Boolean = false) {
        val isEnabled get() = showCountdown
        val enabled get() = needExitGame
        val clickable get() = manual
    }
}
