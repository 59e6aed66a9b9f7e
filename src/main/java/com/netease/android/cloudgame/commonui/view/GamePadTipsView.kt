/*
 * Shows confirm, cancel and back hints whose icons match the connected input device. refresh runs
 * at construction. It shows the control block only in gamepad mode and loads icons for the current
 * device info. While attached, the view listens on the global event bus, so "on_hardware_update"
 * events reload the icons. Host screens use the setters to supply labels, click listeners and the
 * visibility of optional hints.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.utils.DeviceUtils
import com.netease.cloudgame.tv.support.ConnectionStatus
import com.netease.cloudgame.tv.support.DeviceHub
import com.netease.cloudgame.tv.support.GamepadIcons
import com.netease.cloudgame.tv.support.GamepadTipsBinding
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.ViewUtils

/**
 * 提示实体机和遥控器的操作icon不一致
 */
class GamePadTipsView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Mirrors the gamepad flag of the last device info given to updateIcons. It is false when that
     * info was null.
     */
    var gamePad = false

    /**
     * Inflated into this layout by a property initializer declared before the init block, so the
     * binding exists when refresh first runs.
     */
    private val mViewBinding: GamepadTipsBinding =
        GamepadTipsBinding.inflate(LayoutInflater.from(context), this)

    init {
        refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lasts only while attached and pairs with the unregister in
        // onDetachedFromWindow. Hardware events sent while detached do not reach this view.
        EventBusFactory.GLOBAL.register(this)
    }

    override fun onDetachedFromWindow() {
        EventBusFactory.GLOBAL.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * 更新焦点键位提示.
     */
    fun refresh() {
        // Visibility follows DeviceUtils.isGamePadMode only, not the gamepad flag of the device
        // info.
        mViewBinding.gamepadTipsControl.visibility = if (DeviceUtils.isGamePadMode()) {
            VISIBLE
        } else {
            GONE
        }
        updateIcons(ConnectionStatus.currentDeviceInfo())
    }

    @Subscribe("on_hardware_update")
    fun onHardwareEvent(event: DeviceHub.DeviceInfo) {
        updateIcons(event)
    }

    private fun updateIcons(event: DeviceHub.DeviceInfo?) {
        // A null device info is treated as a non-gamepad device, so the keyboard icons load.
        gamePad = event != null && event.gamepad
        val loader = ImageLoaderHolder.loader
        if (gamePad) {
            loader.loadImage(context, mViewBinding.gamepadTipsSure, GamepadIcons.gamepadSure)
            loader.loadImage(context, mViewBinding.gamepadTipsCancel, GamepadIcons.gamepadCancel)
        } else {
            loader.loadImage(context, mViewBinding.gamepadTipsSure, GamepadIcons.keyboardSure)
            loader.loadImage(context, mViewBinding.gamepadTipsCancel, GamepadIcons.keyboardCancel)
        }
    }

    fun setShowBackTips(show: Boolean) {
        mViewBinding.gamepadTipsBack.visibility = if (show) VISIBLE else GONE
    }

    fun setSureTips(tips: CharSequence?) {
        mViewBinding.gamepadTipsSureText.text = tips
    }

    fun setSureClickListener(listener: OnClickListener) {
        // The icon and its text get the same listener, so either one works as the click target.
        val views = arrayOf(mViewBinding.gamepadTipsSure, mViewBinding.gamepadTipsSureText)
        for (view in views) {
            ViewUtils.bindClick(view, listener)
        }
    }

    fun setCancelTips(tips: CharSequence?) {
        mViewBinding.gamepadTipsCancelText.text = tips
    }

    fun setCancelClickListener(listener: OnClickListener) {
        val views = arrayOf(mViewBinding.gamepadTipsCancel, mViewBinding.gamepadTipsCancelText)
        for (view in views) {
            ViewUtils.bindClick(view, listener)
        }
    }

    fun setShowQQTips(show: Boolean) {
        // The text and its icon are always shown or hidden together.
        mViewBinding.gamepadTipsQq.visibility = if (show) VISIBLE else GONE
        mViewBinding.gamepadTipsQqIcon.visibility = if (show) VISIBLE else GONE
    }

}
