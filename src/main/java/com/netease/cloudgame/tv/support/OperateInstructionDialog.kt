/*
 * Shows operating instructions for play, choosing the content from two flags: mobile versus PC
 * layout, and gamepad versus remote or touch input. The constructor inflates the binding and sets
 * its root as the dialog content. Each onStart then calls updateInstructionView, so flags changed
 * through setGamepadMode apply on the next show. Key events go to the base dialog only in mobile
 * layout.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import com.netease.android.cloudgame.tv.R

class OperateInstructionDialog(
    ac: Activity,
    private var isMobileLayout: Boolean,
    private var isGamepadMode: Boolean,
    private var hintText: String?,
) : BaseDialog(ac) {
    private lateinit var binding: PlayViewOperateInstructionBinding

    init {
        binding = PlayViewOperateInstructionBinding.inflate(LayoutInflater.from(context))
        setContent(binding.root)
    }

    // 更新指引教程的内容
    fun updateInstructionView() {
        // In mobile layout exactly one of the gamepad and remote-stick views is visible; in PC
        // layout both are hidden and the PC instruction view is shown instead.
        if (isMobileLayout) {
            if (isGamepadMode) {
                ImageLoaderHolder.imageLoader.loadResource(context, binding.playViewOperateInstructionGamepadContent, R.drawable.icon_gamepad_tip_gif)
                binding.playViewOperateInstructionGamepadContent.visible()
                binding.playViewOperateInstructionRemotestickContent.gone()
            } else {
                binding.playViewOperateInstructionRemotestickContent.visible()
                binding.playViewOperateInstructionGamepadContent.gone()
                // hintText is passed as the image to load, with icon_touch_screen given for both
                // of the last two arguments.
                ImageLoaderHolder.imageLoader.loadImage(
                    context,
                    binding.playViewOperateInstructionRemotestickContent,
                    hintText,
                    R.drawable.icon_touch_screen,
                    R.drawable.icon_touch_screen
                )
            }
        } else {
            // 展示PC操作说明
            binding.playViewPcOperateInstruction.visible()
            // The PC instruction view's back action closes the whole dialog.
            binding.playViewPcOperateInstruction.setBackClick {
                dismiss()
            }
            binding.playViewOperateInstructionGamepadContent.gone()
            binding.playViewOperateInstructionRemotestickContent.gone()
        }
    }

    /**
     * Only stores the flag; the visible content changes only when updateInstructionView runs
     * again, for example on the next onStart.
     */
    fun setGamepadMode(gamepadMode: Boolean) {
        isGamepadMode = gamepadMode
    }

    /**
     * Outside mobile layout this returns false, so this listener does not consume any key.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (isMobileLayout) {
            return super.onKey(dialog, keyCode, event)
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        // Content is rebuilt on every start, so a dialog reused across shows reflects its current
        // flags.
        updateInstructionView()
    }

    /** PcInputHandler keeps the dialog open on touches outside it (false). */
    fun setAutoDismiss(autoDismiss: Boolean) {
        setCanceledOnTouchOutside(autoDismiss)
    }
}
