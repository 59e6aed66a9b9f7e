/*
 * Shows game launch status as a description line and a progress bar over an opaque dark
 * background, and updateLaunchProgress refreshes both. setGameType picks the rest of the screen:
 * non-PC games get a launch background image, and PC games get the instruction pages with their
 * timed move to the second page.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudgame.tv.support.DrawableRes
import com.netease.cloudgame.tv.support.GameTypes
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.ViewGameLaunchProgressBinding
import com.netease.cloudgame.tv.support.ViewUtils

class GameLaunchProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val mViewBinding = ViewGameLaunchProgressBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The literal is a Long because it exceeds the Int range, so toInt keeps its ARGB bits.
        setBackgroundColor(0xFF28333D.toInt())
    }

    private fun setLaunchDesc(desc: String) {
        mViewBinding.tvLaunchProgressInfo.text = desc
    }

    private fun setLaunchProgress(progress: Int) {
        mViewBinding.pbLaunch.progress = progress
    }

    fun updateLaunchProgress(launchDesc: String, launchProgress: Int) {
        // A blank description leaves the previous text on screen, and identical text is not set
        // again, but the progress is applied on every call.
        if (launchDesc.isNotBlank() && launchDesc != mViewBinding.tvLaunchProgressInfo.text) {
            setLaunchDesc(launchDesc)
        }
        setLaunchProgress(launchProgress)
    }

    fun setGameType(gameType: String?) {
        // Other games hide the instruction pages and show the launch background. PC games show the
        // pages and schedule their auto-advance.
        if (!GameTypes.isPcGame(gameType)) {
            ViewUtils.hide(mViewBinding.pcOperateInstructionView)
            ImageLoaderHolder.loader.display(context, mViewBinding.ivLaunchBg, DrawableRes.launchBackground)
        } else {
            ViewUtils.show(mViewBinding.pcOperateInstructionView)
            mViewBinding.pcOperateInstructionView.startAutoAdvance()
        }
    }
}
