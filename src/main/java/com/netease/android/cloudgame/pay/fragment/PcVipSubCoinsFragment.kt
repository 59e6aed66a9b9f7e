/*
 * Shows the coin recharge items as a focusable list with an arrow that tracks the selected row.
 * loadItems fetches the list, bindItems turns each item's QR data URI into image bytes and formats
 * its prices, and VipItemPresenter applies the result to the adapter. A CountDownTimer reloads the
 * list before the first item's QR code expires. Global focus changes decide whether the arrow is
 * visible. onCreateView registers the focus listener and timer-related state, and onDestroyView
 * releases them.
 */
package com.netease.android.cloudgame.pay.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import com.netease.cloudgame.tv.support.BaseFragment
import com.netease.cloudgame.tv.support.Dimens
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.ItemViewBinding
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.PcVipItemAdapter
import com.netease.cloudgame.tv.support.ResIds
import com.netease.cloudgame.tv.support.SpacingItemDecoration
import com.netease.cloudgame.tv.support.StringIds
import com.netease.cloudgame.tv.support.SuccessCallback
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.VipItem
import com.netease.cloudgame.tv.support.toPixelSize
import com.netease.cloudgame.tv.support.tvGone
import com.netease.cloudgame.tv.support.tvVisible
import org.json.JSONObject
import java.util.Locale

/**
 * @Description: 点卷
 */
class PcVipSubCoinsFragment : BaseFragment() {

    private lateinit var binding: ItemViewBinding
    private lateinit var adapter: PcVipItemAdapter
    /**
     * Blocks overlapping requests, and both response callbacks reset it.
     */
    private var isLoading = false
    // 倒计时
    private var countDownTimer: CountDownTimer? = null

    private val tag = "PcVipSubCoinsFragment"
    internal val items = ArrayList<VipItem>()

    /**
     * The arrow is visible only while focus is inside the list. This is registered on the window's
     * decor view in onCreateView and removed in onDestroyView.
     */
    private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
        binding.imageView.visibility = if (binding.recyclerView.hasFocus()) View.VISIBLE else View.GONE
    }

    /**
     * Receives the item currently selected, whether from row selection, on becoming visible, or
     * after a load.
     */
    var selectCallback: ((item: VipItem) -> Unit)? = null

    private val presenter = VipItemPresenter()
    /**
     * Scratch buffer reused for each getLocationInWindow call.
     */
    private val location = intArrayOf(0, 0)

    companion object {
        // The from argument is stored only when it is not blank, and loadItems forwards it as a
        // request parameter.
        fun create(from: String?): PcVipSubCoinsFragment {
            return PcVipSubCoinsFragment().apply {
                if (!from.isNullOrBlank()) {
                    arguments = bundleOf("from" to from)
                }
            }
        }
    }

    /**
     * 绑定数据
     */
    private fun bindItems(list: List<VipItem>) {
        // Mutates each item in place before it is copied into items.
        list.forEach {
            val qrInfo = it.qrInfo
            if (qrInfo != null) {
                val qrcode = qrInfo.qrcode
                // A missing qrcode gives -1, which takes the same path as a missing prefix.
                val index = qrcode?.indexOf("data:image/png;base64,") ?: -1
                // 22 is the length of the data-URI prefix, so only the base64 payload is kept.
                val base64 = if (index < 0 || qrcode == null) null else qrcode.substring(index + 22)
                if (base64 != null) {
                    qrInfo.img = Base64.decode(base64, Base64.DEFAULT)
                    // Once decoded, the string is dropped and only img holds the image.
                    qrInfo.qrcode = null
                } else {
                    Logger.warn(tag, "qrcode is null")
                }
            } else {
                Logger.warn(tag, "qrInfo is null")
            }

            it.priceText = formatPrice(it.price)
            it.originPriceText = formatPrice(it.originPrice)
        }
    }

    /**
     * Chooses the decimals from the fractional part: 12.0 gives "12", 12.05 gives "12.05", and
     * 12.5 gives "12.5".
     */
    private fun formatPrice(price: Float): String {
        val decimal = price - price.toInt()
        return String.format(Locale.CHINA, when {
            decimal < 0.01f -> "%.0f"
            decimal < 0.1f -> "%.2f"
            else -> "%.1f"
        }, price)
    }

    /**
     * Runs 160 ms later and centres the arrow on the item, in the root's coordinates. For example,
     * an item top at 300 with height 100 gives a centre of 350. With a 40 px arrow this becomes
     * 330, and with the root at 50 it becomes 280.
     */
    internal fun alignArrowToItem(itemView: View) {
        itemView.postDelayed({
            itemView.getLocationInWindow(location)
            val wY = location[1]
            val y = wY + (itemView.height shr 1)
            val imageHeight = binding.imageView.height
            val arrowY = (y - (imageHeight shr 1)).toFloat()
            binding.root.getLocationInWindow(location)
            binding.imageView.y = arrowY - location[1]
        }, 160)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemViewBinding.inflate(inflater, container, false)

        binding.placeholder.setOnButtonClickListener {
            loadItems(true)
        }

        binding.recyclerView.run {
            // Selection events from the adapter reach ItemSelectListener, which calls back into
            // this fragment.
            this@PcVipSubCoinsFragment.adapter = PcVipItemAdapter(this, items, ItemSelectListener(this, this@PcVipSubCoinsFragment))
            // Turns off change animations when the presenter updates the list.
            itemAnimator = null
            adapter = this@PcVipSubCoinsFragment.adapter
            // 添加item间距
            addItemDecoration(SpacingItemDecoration().setSpacing(Dimens.itemSpacing.toPixelSize(), 0))
        }
        // Needs an attached activity, and otherwise no listener is added.
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusChangeListener)
        // 先注册Adapter再注册Presenter
        presenter.bindAdapter(adapter)
        presenter.attachLifecycle(viewLifecycleOwner)

        // Focuses the first item once the data arrives.
        loadItems(true)

        return binding.root
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusChangeListener)
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && items.isNotEmpty()) {
            // When the fragment is shown again, restores focus to the remembered row and reports
            // it. A negative focusingItem maps to the first item, and an out-of-range index
            // reports nothing.
            binding.recyclerView.findViewHolderForAdapterPosition(binding.recyclerView.focusingItem)?.itemView?.requestFocus()
            selectCallback?.invoke(items.getOrNull(binding.recyclerView.focusingItem.coerceAtLeast(0)) ?: return)
        }
    }

    fun loadItems(focusFirst: Boolean) {
        // A call made while a request is in flight is dropped, including the timer's refresh.
        if (isLoading) {
            return
        }
        isLoading = true

        val request = RechargeListRequest(UrlBuilder.build("/api/v2/recharges"))
        if (!arguments?.getString("from").isNullOrBlank()) {
            request.addParam("from", arguments?.getString("from"))
        }
        request.addParam("recharge_type", "coin")
            .setResponseCallback(object : SuccessCallback<List<VipItem>> {
                // Fills the items and sets up the list before the data is handed to the presenter
                // and adapter.
                override fun onSuccess(result: List<VipItem>) {
                    isLoading = false

                    bindItems(result)
                    items.clear()
                    items.addAll(result)
                    presenter.updateList(items)
                    // An empty result shows the empty placeholder without a retry button and hides
                    // the list.
                    if (items.isEmpty()) {
                        binding.placeholder.showPlaceholder(activity, ResIds.emptyImage, StringIds.emptyTip, false)
                        binding.placeholder.visibility = View.VISIBLE
                        binding.recyclerView.tvGone()
                    } else {
                        binding.placeholder.tvGone()
                        binding.recyclerView.tvVisible()
                        // A first load focuses the list and reports item 0. A timer refresh keeps
                        // the focused row, but only if the list already has focus.
                        if (focusFirst) {
                            if (!this@PcVipSubCoinsFragment.isHidden) {
                                binding.recyclerView.requestFocus()
                                selectCallback?.invoke(items[0])
                            }
                        } else {
                            if (!this@PcVipSubCoinsFragment.isHidden && binding.recyclerView.hasFocus()) {
                                binding.recyclerView.findViewHolderForAdapterPosition(binding.recyclerView.focusingItem)?.itemView?.requestFocus()
                                items.getOrNull(binding.recyclerView.focusingItem)?.let { selectCallback?.invoke(it) }
                            }
                        }

                        // Refreshes 10 s before the first item's QR code expires, or after 110 s
                        // if no expiry is known. For example, remainSeconds 120 gives a 110 s
                        // timer, and 10 or less starts no timer.
                        val refreshCountdown = items[0].qrInfo?.remainSeconds?.minus(10) ?: 110L
                        if (refreshCountdown > 0L) {
                            countDownTimer?.cancel()
                            // Only onFinish matters, and the 1000 ms tick interval is unused.
                            countDownTimer = object : CountDownTimer(refreshCountdown * 1000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {}

                                // Reloads without stealing focus, which starts a fresh timer.
                                override fun onFinish() {
                                    loadItems(false)
                                    Logger.info(tag, "count down timer finish, refresh")
                                }
                            }
                            countDownTimer?.start()
                        }
                    }
                    // Runs for both the empty and the non-empty result.
                    binding.placeholder.disableFocus()
                }
            })
            .setErrorCallback(object : ErrorCallback {
                // On failure, shows the error placeholder with a retry button that is focused and
                // calls loadItems(true).
                override fun onError(code: Int, message: String?, json: JSONObject?) {
                    isLoading = false

                    ToastUtils.show(message)
                    binding.placeholder.showPlaceholder(activity, ResIds.errorImage, StringIds.errorTip, true)
                    binding.placeholder.visibility = View.VISIBLE
                    binding.placeholder.requestButtonFocus()
                    binding.recyclerView.tvGone()
                }
            })
            .setCancelToken(this)
            .submit()
    }
}
