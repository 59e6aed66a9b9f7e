/*
 * Restyles one recycler row when its selection changes: selecting marks its original-price text,
 * points the fragment's arrow and detail panel at it and raises it, while deselecting clears the
 * mark and the elevation.
 */
package com.netease.android.cloudgame.pay.fragment

import android.os.Build
import android.view.View
import android.widget.TextView
import com.netease.android.cloudgame.commonui.view.HoverRecyclerView
import com.netease.cloudgame.tv.app.R

internal class ItemSelectionHandler(private val recyclerView: HoverRecyclerView,
                                    private val fragment: PcVipFragment) : (Boolean, Int) -> Unit {
    override fun invoke(finalSelect: Boolean, position: Int) {
        // Positions with no bound view holder return early, leaving nothing restyled.
        val itemView = recyclerView.findViewHolderForAdapterPosition(
                position)?.itemView ?: return
        val text = itemView.findViewById<TextView>(R.id.vip_item_origin_price)
        text.isSelected = finalSelect
        if (finalSelect) {
            fragment.moveArrowToItem(itemView)
            fragment.showItemDetail(fragment.items[position])
            // View elevation exists only from API 21 on, so older devices skip the lift.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.elevation = 10F
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.elevation = 0F
            }
        }
    }
}
