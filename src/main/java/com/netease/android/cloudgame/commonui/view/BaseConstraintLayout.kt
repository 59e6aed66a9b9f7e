/*
 * Lets an owner intercept key events before this ConstraintLayout dispatches them. The listener in
 * onDispatchKeyEventListener sees each event first. Normal dispatch runs only when the listener is
 * unset or returns false.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 分发按键事件前先交给onDispatchKeyEventListener预处理，返回true则不再继续分发
 */
class BaseConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var onDispatchKeyEventListener: OnKeyListener? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Copied into a local because a mutable property cannot be smart-cast after its null
        // check.
        val onKeyListener = onDispatchKeyEventListener
        if (onKeyListener != null && onKeyListener.onKey(this, event.keyCode, event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
