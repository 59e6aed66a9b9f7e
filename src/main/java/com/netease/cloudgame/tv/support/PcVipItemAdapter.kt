/*
 * Shows the coin offers in a hover-aware list and reports focus changes to onSelect. Each holder
 * registers itself as its own hover listener and reads its position when an event arrives. items
 * is read as given and never copied, so changing the list requires notifying the adapter.
 */
package com.netease.cloudgame.tv.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.android.cloudgame.commonui.view.HoverRecyclerView
import com.netease.android.cloudgame.tv.R

/**
 * The coin offers of the PC purchase page (PcVipSubCoinsFragment): name, price, original price and
 * prompt of each. The item that gains focus (or hover) is reported to onSelect as (true, position),
 * the one that loses it as (false, position).
 */
class PcVipItemAdapter(
    private val recyclerView: HoverRecyclerView,
    private val items: List<VipItem>,
    private val onSelect: (Boolean, Int) -> Unit,
) : HoverRecyclerView.HoverAdapter<PcVipItemAdapter.Holder>() {

    /**
     * The count comes straight from items, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutRes.pc_vip_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.price.text = item.priceText
        holder.originPrice.text = item.originPriceText
        // The condition handed to showTextIf is that extra is neither null nor empty.
        holder.extra.showTextIf(!item.extra.isNullOrEmpty(), item.extra)
    }

    /**
     * An inner class, so holders can reach recyclerView and onSelect.
     */
    inner class Holder(itemView: View) : HoverRecyclerView.HoverViewHolder(itemView, recyclerView),
        HoverRecyclerView.HoverListener {
        /**
         * The non-null assertion fails at creation if the item layout lacks one of these ids.
         */
        val name: TextView = itemView.findViewById(R.id.vip_item_name)!!
        val price: TextView = itemView.findViewById(R.id.vip_item_price)!!
        val originPrice: TextView = itemView.findViewById(ResIds4.vipItemOriginPrice)!!
        val extra: TextView = itemView.findViewById(R.id.vip_item_extra)!!

        init {
            setHoverListener(this)
        }

        /**
         * bindingAdapterPosition is read when the event fires, so it follows moved items; it is
         * RecyclerView.NO_POSITION (-1) while the holder is unbound.
         */
        override fun onItemHovered(v: View) = onSelect(true, bindingAdapterPosition)

        override fun onItemUnhovered(v: View) = onSelect(false, bindingAdapterPosition)

        override fun onItemClicked(v: View) {
        }

        /**
         * Mirrors the hover state onto the view, which lets its state-list drawables show the
         * hovered look.
         */
        override fun setHovered(hovered: Boolean) {
            itemView.isHovered = hovered
        }
    }
}
