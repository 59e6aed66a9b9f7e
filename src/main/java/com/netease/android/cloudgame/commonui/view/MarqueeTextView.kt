package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

/**
 * 跑马灯文本，running为true时视为已获焦以保持滚动。
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    var running = false

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        isFocusableInTouchMode = true
        isFocusable = true
    }

    // TextView declares startMarquee and stopMarquee itself (hidden from the SDK) and calls them;
    // these take their place and are public for the list items that start them.
    public override fun startMarquee() {
        if (!running) {
            running = true
            ViewCompat.isLaidOut(this)
        }
    }

    public override fun stopMarquee() {
        if (running) {
            running = false
            clearFocus()
        }
    }

    /**
     * Reporting focus while running keeps the marquee scrolling even when another view holds real
     * focus.
     */
    override fun isFocused(): Boolean {
        return running
    }

    /**
     * Stopping before detach clears running so a reattached view does not report stale focus.
     */
    override fun onDetachedFromWindow() {
        stopMarquee()
        super.onDetachedFromWindow()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // While running, focus-loss callbacks are swallowed so the marquee does not stop; only
        // gaining focus is forwarded.
        if (running) {
            if (focused) {
                super.onFocusChanged(true, direction, previouslyFocusedRect)
            }
            // ignore all unexpected focused changed
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }
    }
}
