/*
 * Binds the operate-instruction layout to typed fields: the gamepad image, the remote-stick image
 * and the PC instruction view. Each field is looked up once, while the binding is built.
 * findViewById returns null for an absent id, so the !! throws and construction fails rather than
 * yielding a binding with a missing view.
 */
package com.netease.cloudgame.tv.support

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.play.view.PcOperateInstructionView
import com.netease.android.cloudgame.tv.R

/**
 * The view binding of play_view_operate_instruction.xml (OperateInstructionDialog).
 */
class PlayViewOperateInstructionBinding private constructor(private val rootView: View) : ViewBinding {
    val playViewOperateInstructionGamepadContent: ImageView =
        rootView.findViewById(R.id.play_view_operate_instruction_gamepad_content)!!
    val playViewOperateInstructionRemotestickContent: ImageView =
        rootView.findViewById(R.id.play_view_operate_instruction_remotestick_content)!!
    val playViewPcOperateInstruction: PcOperateInstructionView =
        rootView.findViewById(R.id.play_view_pc_operate_instruction)!!

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates with no parent, so the root is not attached here and its own root layout params
         * are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PlayViewOperateInstructionBinding =
            PlayViewOperateInstructionBinding(inflater.inflate(R.layout.play_view_operate_instruction, null, false))
    }
}
