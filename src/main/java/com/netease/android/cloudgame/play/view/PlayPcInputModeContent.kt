/*
 * Two-option menu panel that switches between PC input and keyboard input. Clicking either button
 * sets the flag, redraws both left-hand icons so only the clicked one shows the selected icon, and
 * posts an InputModeEvent on the global bus. Focus changes only toggle each button's selected
 * state. selectKeyboard sets the same state and icons without posting.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.cloudgame.tv.support.PlayMenuPcInputModeLayoutBinding
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.DrawableRes
import com.netease.cloudgame.tv.support.ResourceIds3
import com.netease.cloudgame.tv.support.TitleRes
import com.netease.cloudgame.tv.support.ViewUtils

class PlayPcInputModeContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var pcInputEnabled = false
    /**
     * Inflates the menu layout directly into this LinearLayout, so its buttons become children of
     * this view.
     */
    private val mViewBinding = PlayMenuPcInputModeLayoutBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Only the flag is set here; no icon is drawn until a click or selectKeyboard calls
        // setSelected.
        pcInputEnabled = true

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        background = ViewUtils.getDrawable(TitleRes.panelBackground)

        mViewBinding.firstButton.apply {
            nextFocusLeftId = ResourceIds3.leftFocusTarget
            setOnFocusChangeListener(FocusSelectListenerA)
            ViewUtils.setClickAction(this) {
                // For example, clicking this button posts InputModeEvent(false), and clicking the
                // keyboard button posts InputModeEvent(true).
                pcInputEnabled = false
                selectMode(this)
                EventBusFactory.GLOBAL.post(InputModeEvent(pcInputEnabled))
            }
            tag = "pc_input"
        }
        mViewBinding.playMenuPcInputKeyboard.apply {
            nextFocusLeftId = ResourceIds3.leftFocusTarget
            setOnFocusChangeListener(FocusSelectListenerB)
            ViewUtils.setClickAction(this) {
                pcInputEnabled = true
                selectMode(this)
                EventBusFactory.GLOBAL.post(InputModeEvent(pcInputEnabled))
            }
            tag = "pc_input"
        }
    }

    private fun selectMode(view: TextView) {
        setSelected(view)
    }

    /**
     * Mirrors focus into the selected state, so the focused button takes its selected style; both
     * listeners behave the same.
     */
    private object FocusSelectListenerA : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            v.isSelected = hasFocus
        }
    }

    private object FocusSelectListenerB : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            v.isSelected = hasFocus
        }
    }

    /**
     * Gives the passed button the selected icon and the other button the unselected one. setBounds
     * is required because setCompoundDrawables draws using each drawable's own bounds and would
     * show nothing with empty bounds.
     */
    private fun setSelected(view: TextView) {
        (arrayOf(mViewBinding.firstButton, mViewBinding.playMenuPcInputKeyboard)).forEach {
            val drawable = ViewUtils.getDrawable(if (it == view) DrawableRes.selectedIcon else DrawableRes.unselectedIcon).apply {
                setBounds(0, 0, ViewUtils.dimenPx(DimenRes.iconSize), ViewUtils.dimenPx(DimenRes.iconSize))
            }
            it.setCompoundDrawables(drawable, null, null, null)
        }
    }

    /**
     * Unlike a click, this posts no event, so subscribers are not told of the change.
     */
    fun selectKeyboard() {
        pcInputEnabled = true
        selectMode(mViewBinding.playMenuPcInputKeyboard)
    }

    class InputModeEvent(val enabled: Boolean)
}
