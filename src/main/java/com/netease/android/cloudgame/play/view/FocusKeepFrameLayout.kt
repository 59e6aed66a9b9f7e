/*
 * Keeps track of the focused descendant so focus can be given back after the layout loses it, and
 * rememberFocus must run before restoreFocus for there to be anything to restore. Views tagged
 * "operation" or "quality" are stored as two parts: their menu tab and the item itself. Restoring
 * then focuses the tab first and the item second.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.netease.cloudgame.tv.support.ViewIds

class FocusKeepFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    fun restoreFocus() {
        lastFocusedChild?.requestFocus()
        // Runs after the tab request so that the item inside the page ends up with focus.
        lastFocusedOperand?.requestFocus()
    }

    fun rememberFocus() {
        val current = findFocus()
        if (lastFocusedChild != current || lastFocusedOperand != null) {
            val tag = current?.tag
            // Items inside a menu page keep their menu tab and are refocused after it
            if (tag == "operation" || tag == "quality") {
                lastFocusedChild = when (tag) {
                    "operation" -> findViewById(ViewIds.playMenuOperation)
                    "quality" -> findViewById(ViewIds.playMenuQuality)
                    else -> findViewById(ViewIds.playMenuDefault)
                }
                lastFocusedOperand = current
            } else {
                lastFocusedChild = current
                lastFocusedOperand = null
            }
        }
    }

    private var lastFocusedChild: View? = null
    private var lastFocusedOperand: View? = null
}
