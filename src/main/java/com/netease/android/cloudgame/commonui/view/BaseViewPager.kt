/*
 * Provides a ViewPager driven by remote or D-pad keys. executeKeyEvent maps Tab and left/right
 * keys to arrowScroll, or to direct page turns. arrowScroll asks FocusFinder for the next
 * focusable view and compares horizontal positions in pager coordinates. From that it decides
 * whether to move focus within the page or turn the page through pageLeft/pageRight.
 * disableArrowScrollOut blocks every page turn from these paths. tmpRect is a scratch rectangle
 * shared by every position lookup.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.netease.cloudgame.tv.support.Logger

/**
 * 遥控器无障碍的ViewPager.
 */
class BaseViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    companion object {
        private const val TAG = "BaseViewPager"
    }

    // 是否禁用左右缩页
    var disableArrowScrollOut = false

    // 缓存对象
    private val tmpRect = Rect()

    /**
     * 获取child在ViewPager中的节点坐标.
     */
    private fun getChildRectInPagerCoordinates(outRect: Rect, child: View?): Rect {
        // The result is written into outRect and returned. Callers read only its left edge.
        var rOutRect: Rect = outRect
        if (child == null) {
            // A null child yields an all-zero rect. arrowScroll checks currentFocused for null
            // before it compares against this value.
            rOutRect.set(0, 0, 0, 0)
            return rOutRect
        }
        rOutRect.left = child.left
        rOutRect.right = child.right

        rOutRect.top = child.top
        rOutRect.bottom = child.bottom

        var parent = child.parent

        // Walks up the parents, adding each ancestor's offsets, and stops at this pager or at a
        // non-ViewGroup parent. The pager's own offset is never added. Example: a child at left 10
        // inside a group at left 200 inside the pager gives left 210.
        while (parent is ViewGroup && parent != this) {
            val group = parent as ViewGroup?

            rOutRect.left += group!!.left
            rOutRect.right += group.right

            rOutRect.top += group.top
            rOutRect.bottom += group.bottom

            parent = group.parent
        }
        return rOutRect
    }

    private fun pageLeft(): Boolean {
        // When set, neither arrow keys nor Alt+arrow can leave the current page.
        if (disableArrowScrollOut) return false

        // Never turns before the first page. Turning uses a smooth scroll.
        if (currentItem > 0) {
            setCurrentItem(currentItem - 1, true)
            return true
        }
        return false
    }

    private fun pageRight(): Boolean {
        if (disableArrowScrollOut) return false

        val adapter = adapter
        if (adapter != null) {
            // The last index is count - 1. With no adapter or a count of 0, nothing turns.
            if (currentItem < adapter.count - 1) {
                setCurrentItem(currentItem + 1, true)
                return true
            }
        }
        return false
    }

    override fun arrowScroll(direction: Int): Boolean {
        var currentFocused = findFocus()
        // The pager itself being focused is treated as no focus, so FocusFinder searches from the
        // pager as a whole.
        if (currentFocused === this) {
            currentFocused = null
        } else if (currentFocused != null) {
            // Checks that the focused view is a descendant of this pager. If it is not, the view's
            // ancestor chain is logged and the search starts without a current view.
            var isChild = false
            var system = currentFocused.parent
            while (system is ViewGroup) {
                if (system === this) {
                    isChild = true
                    break
                }
                system = system.parent
            }

            if (!isChild) {
                val sb = StringBuilder()
                sb.append(currentFocused.javaClass.simpleName)
                var parent = currentFocused.parent
                while (parent is ViewGroup) {
                    sb.append(" => ").append(parent.javaClass.simpleName)
                    parent = parent.parent
                }
                Logger.i(TAG, "arrowScroll tried to find focus based on non-child current focused view " + sb.toString())
                currentFocused = null
            }
        }

        var handled = false
        // Searches only inside this pager for the next focusable view in the given direction.
        val nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction)
        if (nextFocused != null && nextFocused !== currentFocused) {
            if (direction == View.FOCUS_LEFT) {
                // Each left edge is read into a local before the next call overwrites tmpRect.
                val nextLeft = getChildRectInPagerCoordinates(tmpRect, nextFocused).left
                val currLeft = getChildRectInPagerCoordinates(tmpRect, currentFocused).left
                // If the candidate is not actually further left, the page turns instead. Example:
                // current left 300, next left 300 gives pageLeft().
                if (currentFocused != null && nextLeft >= currLeft) {
                    handled = pageLeft()
                } else {
                    handled = nextFocused.requestFocus()
                }
            } else if (direction == View.FOCUS_RIGHT) {
                // 看看nextFocused 与 currentFocused的left,如果当前页面有控件，而nextFocused的left 要大于 currentFocused的left,那就不翻页
                // tmpRect被复用了
                val nextLeft = getChildRectInPagerCoordinates(tmpRect, nextFocused).left
                val currLeft = getChildRectInPagerCoordinates(tmpRect, currentFocused).left
                // Mirror of the left case: a candidate whose left edge is not greater than the
                // current one means nothing further right exists on this page. Example: current
                // 400, next 120 turns the page right.
                if (currentFocused != null && nextLeft <= currLeft) {
                    handled = pageRight()
                } else {
                    handled = nextFocused.requestFocus()
                }
            }
        } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_BACKWARD) {
            handled = pageLeft()
        } else if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_FORWARD) {
            handled = pageRight()
        }
        // The focus-direction sound plays only when focus moved or the page turned.
        if (handled) {
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction))
        }
        return handled
    }

    override fun executeKeyEvent(event: KeyEvent): Boolean {
        var handled = false
        // Only key-down events act. Key-up events and any other key code return false.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_TAB -> {
                    // Plain Tab moves forward and Shift+Tab moves backward. Other modifier
                    // combinations do nothing.
                    if (event.hasNoModifiers()) {
                        handled = arrowScroll(View.FOCUS_FORWARD)
                    } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        handled = arrowScroll(View.FOCUS_BACKWARD)
                    }
                }
                // Alt+D-pad turns the page directly, skipping the focus search.
                KeyEvent.KEYCODE_DPAD_LEFT -> handled = if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                    pageLeft()
                } else {
                    arrowScroll(View.FOCUS_LEFT)
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> handled = if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                    pageRight()
                } else {
                    arrowScroll(View.FOCUS_RIGHT)
                }
            }
        }
        return handled
    }
}
