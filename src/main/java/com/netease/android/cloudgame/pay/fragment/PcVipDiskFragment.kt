/*
 * Lets a user pick extra cloud PC disk capacity, in steps of 100G, and a duration of 1 to 24
 * months, and reports the choice through resultCallback. Rendering needs two inputs: the user
 * info, from bindUserInfo or the ApiVersionHelper listener, and the storage cap from the cloud PC
 * settings request. refreshUi returns early until both are present, so whichever arrives last
 * triggers the render. With a cloud PC, the plus and minus buttons drive two LiveData values whose
 * observers update text, focusability and the callback; without one, an empty-state tip is shown.
 * The isInited and isTipInited flags make each branch's setup run once.
 */
package com.netease.android.cloudgame.pay.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.BaseFragment
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.FragmentPcVipSubDiskBinding
import com.netease.cloudgame.tv.support.IntRangeUtil
import com.netease.cloudgame.tv.support.StringCallback
import com.netease.cloudgame.tv.support.StringIds
import com.netease.cloudgame.tv.support.StringPair
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.getStringRes
import com.netease.cloudgame.tv.support.hide
import com.netease.cloudgame.tv.support.orZero
import com.netease.cloudgame.tv.support.setOnClick
import com.netease.cloudgame.tv.support.show
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject

class PcVipDiskFragment : BaseFragment() {
    companion object {
        private const val ARG_FROM = "from"

        /**
         * Only a non-blank source is stored, so a null or blank value leaves arguments unset and
         * fromRunSource reads as false.
         */
        fun newInstance(from: String?): PcVipDiskFragment {
            return PcVipDiskFragment().apply {
                if (!from.isNullOrBlank()) {
                    arguments = bundleOf(ARG_FROM to from)
                }
            }
        }
    }

    private lateinit var binding: FragmentPcVipSubDiskBinding

    /** 容量以 100G 为一档，时长以月为单位 */
    private val capacityData = MutableLiveData(1)
    private val timeData = MutableLiveData(1)

    /**
     * Serves as the lowest capacity the minus button can reach: the user's current quota in
     * hundreds of GB, or 1 when that quota is 0 or less.
     */
    private var capacityMax = 1

    /**
     * Current quota in hundreds of GB, subtracted from the chosen capacity so the callback reports
     * only the added amount.
     */
    private var baseCapacity = 0
    private var userInfo: UserInfo? = null
    /**
     * Upper capacity limit in hundreds of GB; while it is null, refreshUi does not render.
     */
    private var maxStorage: Int? = null
    private var isInited = false
    private var isTipInited = false
    private var fromRunSource = false
    private var versionListener: ApiVersionHelper.Listener? = null

    /**
     * (扩容容量(百G), 时长(月), 是否因页面重新显示而触发)
     */
    var resultCallback: ((Int, Int, Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPcVipSubDiskBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Example: with a 250G quota, baseCapacity and capacityMax are 2; one plus press sets 3, shows
     * 300G and reports 1 added step. The observer only turns focusability back on; the
     * focus-change listeners in refreshUi turn it off when a button at its limit loses focus, so
     * D-pad navigation skips that button.
     */
    private val capacityObserver = Observer<Int> {
        binding.tvDiskCapacity.text = it.toString() + "00G"

        if (it < getMax()) {
            binding.btnDiskCapacityPlus.isFocusable = true
        }
        if (it > capacityMax) {
            binding.btnDiskCapacitySub.isFocusable = true
        }
        binding.iconDiskCapacityPlus.isEnabled = it < getMax()
        binding.iconDiskCapacitySub.isEnabled = it > capacityMax

        resultCallback?.invoke(
            IntRangeUtil.clampMin(it - baseCapacity, 0), timeData.value.orZero(), false
        )
    }

    /**
     * Same scheme as capacity, with a fixed range of 1 to 24 months.
     */
    private val timeObserver = Observer<Int> {
        binding.tvDiskTime.text = "${it}个月"

        if (it < 24) {
            binding.btnDiskTimePlus.isFocusable = true
        }
        if (it > 1) {
            binding.btnDiskTimeSub.isFocusable = true
        }
        binding.iconDiskTimePlus.isEnabled = it < 24
        binding.iconDiskTimeSub.isEnabled = it > 1

        resultCallback?.invoke(
            IntRangeUtil.clampMin(capacityData.value.orZero() - baseCapacity, 0),
            it,
            false
        )
    }

    /** 服务端未给出上限时默认 20 档 */
    private fun getMax(): Int {
        return maxStorage ?: 20
    }

    /**
     * Highlights a value label while either of its own plus or minus buttons holds focus.
     */
    private val globalFocusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        binding.tvDiskCapacity.isSelected =
            newFocus == binding.btnDiskCapacityPlus || newFocus == binding.btnDiskCapacitySub
        binding.tvDiskTime.isSelected =
            newFocus == binding.btnDiskTimePlus || newFocus == binding.btnDiskTimeSub
    }

    override fun onDestroyView() {
        // The listeners were added to the activity's decor view and to ApiVersionHelper, which
        // outlive this view, so they have to be removed here.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalFocusChangeListener(globalFocusListener)
        versionListener?.let { ApiVersionHelper.removeListener(it) }
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On reshow, the current choice is first reported with the flag true. Reassigning
        // capacityData to its own value makes LiveData dispatch again, so capacityObserver
        // refreshes the views and reports once more with false.
        if (!hidden) {
            resultCallback?.invoke(
                IntRangeUtil.clampMin(capacityData.value.orZero() - baseCapacity, 0),
                timeData.value.orZero(),
                true,
            )
            capacityData.value = capacityData.value
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the exact source "run" selects the tip variant without the try button.
        fromRunSource = arguments?.getString(ARG_FROM) == "run"
        // The listener is kept in versionListener so that onDestroyView can remove it.
        ApiVersionHelper.addListener(object : ApiVersionHelper.Listener {
            override fun onVersionChanged(version: String) {
                refreshUi()
            }

            override fun onUserInfoChanged(userInfo: UserInfo) {
                bindUserInfo(userInfo)
            }
        }.also { versionListener = it })
        CloudPcSettingsRequest(UrlBuilder.build("/api/v1/cloud-pc/settings"))
            .onStringSuccess(object : StringCallback {
                override fun onResult(result: String) {
                    // A missing key gives 0 from optInt and unparseable text gives -1; both fall
                    // back to 20 below. Example: 500 becomes a cap of 5 steps, that is 500G.
                    val max = try {
                        JSONObject(result).optInt("cloud_pc_storage_max")
                    } catch (_: Exception) {
                        -1
                    }
                    // The cap is written and the UI refreshed on the main thread, where the
                    // observers and click handlers also read it.
                    CGApp.runOnMainThread {
                        maxStorage = if (max <= 0) {
                            20
                        } else {
                            max / 100
                        }
                        refreshUi()
                    }
                }
            })
            .onError(object : ErrorCallback {
                override fun onError(code: Int, message: String?, json: JSONObject?) {
                    // A cap that is already set is kept; otherwise the default is applied so that
                    // a null cap no longer blocks refreshUi.
                    if (maxStorage == null) {
                        maxStorage = 20
                    }
                    refreshUi()
                }
            })
            .execute()
    }

    /**
     * Requires userInfo, maxStorage and a live fragment. Both the user-info path and the settings
     * path call it, so the later of the two does the rendering.
     */
    fun refreshUi() {
        val info = userInfo ?: return
        if (maxStorage == null) return
        if (!isAlive()) {
            return
        }
        binding.pcVipDisksContent.visibility = if (info.cloudPc != null) View.VISIBLE else View.GONE
        binding.emptyGroup.visibility = if (info.cloudPc == null) View.VISIBLE else View.GONE

        if (info.cloudPc != null) {
            // Listeners and observers are registered only once; later quota changes reach the
            // views through bindUserInfo.
            if (isInited) return
            isInited = true

            activity?.window?.decorView?.viewTreeObserver?.addOnGlobalFocusChangeListener(globalFocusListener)

            baseCapacity = info.pcDataQuotaGB / 100
            // Example: a 250G quota gives 2 for the base, the floor and the start value. A 0G
            // quota gives a base of 0 but a floor and start of 1, so the first report is 1 added
            // step.
            capacityMax = if (info.pcDataQuotaGB > 0) info.pcDataQuotaGB / 100 else 1
            capacityData.value = if (info.pcDataQuotaGB > 0) info.pcDataQuotaGB / 100 else 1
            // Both minus buttons start out unfocusable because the start values sit at their lower
            // limits; the observers make them focusable once the values rise.
            binding.btnDiskTimeSub.isFocusable = false
            binding.btnDiskCapacitySub.isFocusable = false

            // The observers are attached after the start value is set, so each one runs with the
            // current value once the view lifecycle is active, which also sends the first
            // callback.
            capacityData.observe(viewLifecycleOwner, capacityObserver)
            timeData.observe(viewLifecycleOwner, timeObserver)
            binding.btnDiskCapacityPlus.setOnClick {
                // The !! relies on both LiveData fields being created with non-null initial
                // values.
                capacityData.value = min(getMax(), capacityData.value!! + 1)
            }
            binding.btnDiskCapacityPlus.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    v.isFocusable = capacityData.value.orZero() < getMax()
                }
            }
            binding.btnDiskCapacitySub.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    v.isFocusable = capacityData.value.orZero() > capacityMax
                }
            }
            binding.btnDiskTimePlus.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    v.isFocusable = timeData.value.orZero() < 24
                }
            }
            binding.btnDiskTimeSub.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    v.isFocusable = timeData.value.orZero() > 1
                }
            }
            binding.btnDiskCapacitySub.setOnClick {
                capacityData.value = max(capacityMax, capacityData.value!! - 1)
            }
            binding.btnDiskTimePlus.setOnClick {
                timeData.value = min(24, timeData.value!! + 1)
            }
            binding.btnDiskTimeSub.setOnClick {
                timeData.value = max(1, timeData.value!! - 1)
            }

            // The 150 ms delay lets the layout settle before focus moves. When no capacity step is
            // available, focus goes to the month plus button instead.
            CGApp.mainHandler.postDelayed({
                if (!isAlive()) {
                    return@postDelayed
                }
                if (capacityMax >= getMax()) {
                    binding.btnDiskTimePlus.requestFocus()
                } else {
                    binding.btnDiskCapacityPlus.requestFocus()
                }
            }, 150)
        } else {
            if (isTipInited) return
            isTipInited = true
            // From the run source, the tip text itself takes focus and the try button is hidden;
            // otherwise the try button is shown and focused after a delay.
            if (fromRunSource) {
                binding.btnTryCloudPc.hide()
                binding.emptyTips.isFocusable = true
                binding.emptyTips.text = getStringRes(StringIds.pc_vip_empty_tips_from_run)
                // Selecting the root while the focusable element has focus highlights the whole
                // panel.
                binding.emptyTips.setOnFocusChangeListener { _, hasFocus ->
                    binding.root.isSelected = hasFocus
                }
            } else {
                binding.emptyTips.text = getStringRes(StringIds.pc_vip_empty_tips)
                binding.emptyTips.isFocusable = false
                binding.btnTryCloudPc.show()
                binding.btnTryCloudPc.setOnFocusChangeListener { _, hasFocus ->
                    binding.root.isSelected = hasFocus
                }
                // Dismisses the enclosing fragment if it is a BaseFragment, then posts the
                // StringPair on the global event bus.
                binding.btnTryCloudPc.setOnClick {
                    (parentFragment as? BaseFragment)?.dismiss()
                    EventBusFactory.GLOBAL.post(StringPair("cloud_pc", "pc"))
                }
                CGApp.mainHandler.postDelayed({
                    if (!isAlive()) {
                        return@postDelayed
                    }
                    binding.btnTryCloudPc.requestFocus()
                }, 150)
            }
        }
    }

    /**
     * A null argument is ignored and the previous userInfo is kept. Once setup has run, quota
     * changes are applied directly; before that, refreshUi decides which state to build.
     */
    fun bindUserInfo(userInfo: UserInfo?) {
        if (userInfo == null) return
        this.userInfo = userInfo
        if (userInfo.cloudPc != null) {
            if (isInited) {
                capacityMax = if (userInfo.pcDataQuotaGB > 0) userInfo.pcDataQuotaGB / 100 else 1
                baseCapacity = userInfo.pcDataQuotaGB / 100
                // Reassigning the capacity resets the choice to the new quota, which drops any
                // steps the user had added and fires capacityObserver.
                capacityData.value = if (userInfo.pcDataQuotaGB > 0) userInfo.pcDataQuotaGB / 100 else 1
                binding.pcVipDisksContent.visibility =
                    if (userInfo.cloudPc != null) View.VISIBLE else View.GONE
                binding.emptyGroup.visibility =
                    if (userInfo.cloudPc == null) View.VISIBLE else View.GONE
            } else {
                refreshUi()
            }
        } else if (isTipInited) {
            // The empty state is already built, so only the visibility is updated here.
            binding.pcVipDisksContent.visibility =
                if (userInfo.cloudPc != null) View.VISIBLE else View.GONE
            binding.emptyGroup.visibility = if (userInfo.cloudPc == null) View.VISIBLE else View.GONE
        } else {
            refreshUi()
        }
    }
}
