/*
 * Plays the click effect through the view, which sounds only when the view and the system have
 * sound effects enabled.
 */
package com.netease.cloudgame.tv.support

import android.view.SoundEffectConstants
import android.view.View

/**
 * Plays the system navigation sound when a TV control gains focus.
 */
class FocusSoundPlayer {
    fun play(view: View) {
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
