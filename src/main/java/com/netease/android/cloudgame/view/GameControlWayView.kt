/*
 * Shows a centred horizontal row of two labelled icons, one for gamepad control and one for
 * remote-stick control, with a divider between them. The constructor adds vertical padding,
 * inflates the child views into this layout and gives each icon a fixed square size. Callers then
 * use updateControlWays to choose which items are visible, whether the row itself is visible, and
 * which of two gamepad labels to show.
 */
package com.netease.android.cloudgame.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.netease.android.cloudgame.tv.R
import com.netease.cloudgame.tv.support.ViewGameControlWayBinding
import com.netease.cloudgame.tv.support.ViewUtils

class GameControlWayView @JvmOverloads constructor(
    ct: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : LinearLayout(ct, attrs, defStyleAttr) {
    private val viewBinding: ViewGameControlWayBinding

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Keeps the existing left and right padding and replaces only the top and bottom padding
        // with d0_6.
        setPadding(
            paddingLeft, ViewUtils.getDimenPixel(R.dimen.d0_6),
            paddingRight, ViewUtils.getDimenPixel(R.dimen.d0_6)
        )
        viewBinding = ViewGameControlWayBinding.inflate(LayoutInflater.from(context), this)
        applyGamePadIcon()
        applyRemoteStickIcon()
    }

    /**
     * setCompoundDrawables draws at the bounds already set on the drawable, so they are set here
     * first. Each icon is d8 square and sits to the left of its text.
     */
    private fun applyGamePadIcon() {
        val drawable = ViewUtils.getDrawable(R.drawable.icon_gamepad_control)
        drawable.setBounds(
            0, 0, ViewUtils.getDimenPixel(R.dimen.d8),
            ViewUtils.getDimenPixel(R.dimen.d8)
        )
        viewBinding.controlGamePadView.setCompoundDrawables(drawable, null, null, null)
    }

    private fun applyRemoteStickIcon() {
        val drawable = ViewUtils.getDrawable(R.drawable.icon_remotestick_control)
        drawable.setBounds(
            0, 0, ViewUtils.getDimenPixel(R.dimen.d8),
            ViewUtils.getDimenPixel(R.dimen.d8)
        )
        viewBinding.controlRemoteStickView.setCompoundDrawables(drawable, null, null, null)
    }

    fun updateControlWays(remoteStick: Boolean, gamePad: Boolean) {
        // When neither control way is supported, the whole row is removed from the layout.
        visibility = if (remoteStick || gamePad) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinding.controlRemoteStickView.visibility = if (remoteStick) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinding.controlGamePadView.visibility = if (gamePad) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The divider shows only when there are two visible items to separate.
        viewBinding.controlWayDivider.visibility = if (gamePad && remoteStick) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The gamepad item uses its longer label when it is the only item shown, and the shorter
        // label when both items are shown.
        viewBinding.controlGamePadView.text = if (gamePad && !remoteStick) {
            "支持手柄"
        } else {
            "手柄"
        }
    }
}
