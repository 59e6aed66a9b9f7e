/*
 * Presents a two-page PC control tutorial, with pages 0 and 1. The page changes through D-pad left
 * and right, a click on the page indicator, or a task posted by startAutoAdvance that moves
 * forward after 3000 ms. Each page change updates the indicator dots, the indicator label and
 * icon, the back icon and the image; the image comes from a JSON array of strings in
 * Monitor.config or falls back to that page's placeholder. Trigger keys are held back with a toast
 * until the second page has been seen, unless autoAdvanceStopped is set. Making the view visible
 * resets it to the first page and takes focus.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.DrawableRes
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.JsonUtil
import com.netease.cloudgame.tv.support.KeyCodeChecker
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.Monitor
import com.netease.cloudgame.tv.support.PcOperateInstructionViewBinding
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.ViewUtils

class PcOperateInstructionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val mViewBinding = PcOperateInstructionViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Starts at -1 so that the first setSelected(0) is not skipped by the same-page check.
     */
    private var selectedPage = -1
    /**
     * Set the first time page 1 is shown and never cleared.
     */
    private var pageNextShown = false
    private var autoAdvanceStopped = false
    private var backClickListener: OnClickListener? = null
    /**
     * Null when parsing gives nothing; entries 0 and 1 are the images for the first and second
     * pages.
     */
    private var instructionImages: List<String>? = JsonUtil.fromJson(Monitor.config.getString("operate_instruction", "pc_tv"), Array<String>::class.java)?.toList()
    private var autoAdvanceTask = Runnable {
        // Steps one page forward, capped at 1: from -1 to 0, and from 0 to 1. From 1 it stays at
        // 1, which the same-page check turns into a no-op.
        setSelected(minOf(1, selectedPage + 1))
    }
    init {
        isFocusable = true
        isFocusableInTouchMode = true
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Only key-up moves the page, but both key-down and key-up are consumed so nothing
                // else reacts to the key.
                if (event.action == KeyEvent.ACTION_UP) {
                    setSelected(maxOf(0, selectedPage - 1))
                }
                true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.action == KeyEvent.ACTION_UP) {
                    // Cancels a pending auto-advance so it cannot fire after the user has moved by
                    // hand.
                    CGApp.getMainHandler().removeCallbacks(autoAdvanceTask)
                    setSelected(minOf(1, selectedPage + 1))
                }
                true;
            } else if (KeyCodeChecker.isTriggerKey(keyCode) && !autoAdvanceStopped){
                if (event.action == KeyEvent.ACTION_UP) {
                    // Returning false passes the trigger key on to other handlers. Before page 1
                    // has been shown, the key-up is consumed and a toast is shown instead.
                    if (pageNextShown) {
                        false
                    } else {
                        ToastUtils.show("请按下一页查看完整教程")
                        true
                    }
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    private fun setSelected(page: Int) {
        if (page == selectedPage) {
            return
        }
        selectedPage = page

        mViewBinding.indicatorLeft.isSelected = selectedPage == 0
        mViewBinding.indicatorRight.isSelected = selectedPage == 1

        if (selectedPage == 0) {
            mViewBinding.pageIndicator.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.nextPage), null, null, null)
            mViewBinding.pageIndicator.text = "下一页"
            mViewBinding.pageIndicator.setOnClickListener { setSelected(1) }
            ViewUtils.hide(mViewBinding.iconBack)

            // If the list or its first entry is missing, only the placeholder is shown.
            instructionImages?.let { it.getOrNull(0) }?.let {
                ImageLoaderHolder.loader.display(
                    context,
                    mViewBinding.ivOperateInstruction,
                    it, DrawableRes.instructionPlaceholder, DrawableRes.instructionPlaceholder
                )
            } ?: ImageLoaderHolder.loader.display(context, mViewBinding.ivOperateInstruction, DrawableRes.instructionPlaceholder)
        } else if (selectedPage == 1) {
            pageNextShown = true
            mViewBinding.pageIndicator.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.previousPage), null, null, null)
            mViewBinding.pageIndicator.text = "上一页"
            mViewBinding.pageIndicator.setOnClickListener { setSelected(0) }
            mViewBinding.iconBack.visibility = if (autoAdvanceStopped) GONE else VISIBLE
            // Clicks go to the listener set through setBackClick and do nothing if none was set.
            mViewBinding.iconBack.setOnClickListener { backClickListener?.onClick(it) }

            instructionImages?.let { it.getOrNull(1) }?.let {
                ImageLoaderHolder.loader.display(
                    context,
                    mViewBinding.ivOperateInstruction,
                    it, DrawableRes.instructionPlaceholderSecond, DrawableRes.instructionPlaceholderSecond
                )
            } ?: ImageLoaderHolder.loader.display(context, mViewBinding.ivOperateInstruction, DrawableRes.instructionPlaceholderSecond)
        }
    }

    fun startAutoAdvance() {
        // Setting this flag stops trigger keys from being held back and hides the back icon on
        // page 1.
        autoAdvanceStopped = true
        CGApp.getMainHandler().postDelayed(autoAdvanceTask, 3000)
    }

    override fun onDetachedFromWindow() {
        // Removes the pending task so it does not run against a detached view.
        CGApp.getMainHandler().removeCallbacks(autoAdvanceTask)
        super.onDetachedFromWindow()
    }

    fun setBackClick(callback: OnClickListener) {
        backClickListener = callback
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            // Every show starts from page 0; the log records whether the focus request succeeded.
            setSelected(0)
            Logger.e("PcOperateInstructionView", requestFocus().toString())
        }
    }
}
