/*
 * Responds to focus or selection changes in the coin list, given a selected flag and an adapter
 * position. A selected row gets its original-price text marked selected, the fragment's arrow
 * moved beside it, its item reported through selectCallback, and a raised elevation; a deselected
 * row has these reset.
 */
package com.netease.android.cloudgame.pay.fragment

import android.os.Build
import android.widget.TextView
import com.netease.android.cloudgame.commonui.view.HoverRecyclerView
import com.netease.cloudgame.tv.support.ResIds4

internal class ItemSelectListener(
    private val recyclerView: HoverRecyclerView,
    private val fragment: PcVipSubCoinsFragment,
) :
    ((Boolean, Int) -> Unit) {

    override fun invoke(isSelected: Boolean, adapterPos: Int) {
        // Does nothing when the row at that position has no view holder, for example because it is
        // not laid out.
        recyclerView.findViewHolderForAdapterPosition(adapterPos)?.itemView?.run {
            val textView = findViewById<TextView>(ResIds4.vipItemOriginPrice)
            textView?.isSelected = isSelected
            if (isSelected) {
                fragment.alignArrowToItem(this)
                // adapterPos indexes the fragment's own items list, so it must stay in step with
                // what the adapter shows.
                fragment.selectCallback?.invoke(fragment.items[adapterPos])
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 提高选中项的z轴高度，使其浮在最上层
                    elevation = 10f
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 复位z轴高度
                    elevation = 0f
                }
            }
        }
    }
}
