/*
 * Shows a TV membership purchase page with two tabs, coins and cloud PC disk, each backed by a
 * child fragment placed in one shared sub-container. Moving focus onto a tab header calls
 * switchTab, which sets selectedTab first and then refreshes the header, the feature texts, the
 * tab widths and the child fragment. Later UI updates check selectedTab, so callbacks from the
 * inactive tab are dropped. The coins child reports a selected PriceInfo directly, while the disk
 * child's choices go through requestPrice, whose response is kept in priceInfo for the billing
 * dialog. Payment results and user info changes arrive over the global event bus, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.netease.android.cloudgame.pay.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.cloudgame.tv.support.AgreementOpener
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.BaseFragment
import com.netease.cloudgame.tv.support.FragmentDestroyEvent
import com.netease.cloudgame.tv.support.VipPageBinding
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.ImageRequestBuilder
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.OrderListFragment
import com.netease.cloudgame.tv.support.OrderPaidMessage
import com.netease.cloudgame.tv.support.PayDetailResponse
import com.netease.android.cloudgame.model.event.MsgPush
import com.netease.cloudgame.tv.support.PriceInfo
import com.netease.cloudgame.tv.support.ResIds
import com.netease.cloudgame.tv.support.ResIds4
import com.netease.cloudgame.tv.support.ResourceUtils
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.StringIds
import com.netease.cloudgame.tv.support.TimeFormatter
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.UserInfoUpdateEvent
import com.netease.cloudgame.tv.support.VipDiskPayDialog
import com.netease.cloudgame.tv.support.ViewUtils
import java.util.Locale

class PcVipFragment : BaseFragment() {

    companion object {
        const val TAG = "PcVipFragment"

        @JvmStatic
        fun newInstance(): PcVipFragment {
            return PcVipFragment()
        }

        @JvmStatic
        fun launch(context: Context?, source: String?, rechargeType: String?, hideDecoration: Boolean, paidCallback: Runnable?, dismissCallback: Runnable?) {
            val c = ViewUtils.findActivity(context)
            if (c is AppCompatActivity) {
                val fragment = newInstance()
                val args = Bundle()
                if (!source.isNullOrEmpty()) {
                    args.putString("from", source)
                }
                if (hideDecoration) {
                    args.putBoolean("hide_decoration", true)
                }
                if (!rechargeType.isNullOrBlank()) {
                    args.putString("recharge_type", rechargeType)
                }
                fragment.arguments = args
                fragment.dismissCallback = dismissCallback
                fragment.paidCallback = paidCallback
                fragment.addToActivity(c)
            }
        }
    }

    private lateinit var binding: VipPageBinding

    private var source: String? = null
    private var rechargeType: String? = null
    private var hideDecoration: Boolean = false
    /**
     * Holds the last OrderPaidMessage received from the event bus, paid or not; handleBackPress
     * reads it to decide whether to run dismissCallback.
     */
    private var order: OrderPaidMessage? = null
    var paidCallback: Runnable? = null
    var dismissCallback: Runnable? = null

    /**
     * Stores the focused view when the fragment is hidden, and requests focus on it again when the
     * fragment is shown.
     */
    private var lastFocusedView: View? = null

    /**
     * 0 is the coins tab and 1 the cloud PC tab. It stays -1 until the first switchTab, so that
     * first call is never skipped by the same-index guard.
     */
    private var selectedTab = -1

    /**
     * Each child fragment is created on the first visit to its tab and reused after that, switched
     * with hide and show.
     */
    private var coinsFragment: PcVipSubCoinsFragment? = null
    private var cloudPcFragment: PcVipDiskFragment? = null
    /**
     * Storage and month of the most recent price request, used both to skip repeats and to discard
     * responses that arrive for an older choice.
     */
    private var lastRequest: Pair<Int, Int>? = null

    /**
     * Latest price response for the cloud PC tab; the QR frame click opens the billing dialog only
     * once this is non-null.
     */
    private var priceInfo: PayDetailResponse? = null

    private fun subscribeUserInfo() {
        // On failure the cached user info is shown instead. If that is null too, updateUserView
        // leaves the views untouched.
        ApiVersionHelper.requestUserInfo(object : ApiVersionHelper.UserInfoCallback {
            override fun onSuccess(info: UserInfo) {
                updateUserView(info)
            }

            override fun onFailure(msg: String) {
                updateUserView(ApiVersionHelper.getUserInfo())
            }
        })
    }

    private fun decodeQrCode(info: PriceInfo.QrCodeInfo) {
        val qrCode = info.qrcode
        // Only the text after the first occurrence of the data URI prefix is decoded. A null
        // qrcode or a missing prefix leaves img null, and nothing is shown.
        val start = qrCode?.indexOf("data:image/png;base64,") ?: -1
        // skip the data URI prefix to get the raw base64 payload
        val imgData: String? = if (qrCode == null || start < 0) null else qrCode.substring(start + 22)
        imgData?.let {
            // The bytes are cached on the info object, so once decoding succeeds showQrCode skips
            // it for the same QrCodeInfo. Malformed base64 makes Base64.decode throw
            // IllegalArgumentException.
            info.img = Base64.decode(it, Base64.DEFAULT)
        }
    }

    private fun restoreFocus() {
        lastFocusedView?.requestFocus()
    }

    @SuppressLint("SetTextI18n")
    private fun switchTab(index: Int) {
        // Focus changes can fire this repeatedly; focusing the current tab again must not rebuild
        // the page.
        if (index == selectedTab) {
            return
        }
        // Set before the updates below, because updateUserView, updateTabInfo and the child
        // callbacks all branch on it.
        selectedTab = index

        updateUserView(ApiVersionHelper.getUserInfo())

        updateTabInfo()

        binding.pcVipTabCoins.isSelected = selectedTab == 0
        // The selected header gets weight 3.9 against 1 for the other, so it takes 3.9/4.9 of the
        // row.
        binding.pcVipTabCoins.layoutParams = (binding.pcVipTabCoins.layoutParams as LinearLayout.LayoutParams).also {
            it.weight = if (selectedTab == 0) 3.9f else 1f
        }
        binding.pcVipTabDisk.isSelected = selectedTab == 1
        binding.pcVipTabDisk.layoutParams = (binding.pcVipTabDisk.layoutParams as LinearLayout.LayoutParams).also {
            it.weight = if (selectedTab == 1) 3.9f else 1f
        }

        if (selectedTab == 0) {
            showCoinsFragment()

            // The QR area can take focus only on the disk tab, where clicking it opens the billing
            // dialog.
            binding.vipQrcodeFrame.isFocusable = false
        } else if (selectedTab == 1) {
            binding.vipAcquireCoinsTotal.text = "点击查看计费说明"

            binding.vipQrcodeFrame.isFocusable = true
            ViewUtils.onClick(binding.vipQrcodeFrame) {
                // Until the first price response arrives, priceInfo is null and the click does
                // nothing.
                if (activity != null && priceInfo != null) {
                    VipDiskPayDialog(requireActivity(), priceInfo!!)
                        .show()
                }
            }

            showCloudPcFragment()
        }
    }

    private fun addToActivity(activity: AppCompatActivity) {
        // Silently skipped when the activity has no fragment container view.
        val containerId = ResIds4.fragmentContainer
        if (activity.findViewById<View>(containerId) == null) {
            return
        }
        val fm = activity.supportFragmentManager
        val cacheFragment = fm.findFragmentById(containerId)
        // If the container's current fragment is already a PcVipFragment, a second page is not
        // stacked on top of it.
        if (null != cacheFragment && cacheFragment.javaClass == javaClass) {
            Logger.log("Double add fragment,skipping..")
            return
        }

        val t = fm.beginTransaction()
        // The previous fragment is hidden, not removed. The back stack entry lets a back press pop
        // this page and reveal it again.
        if (null != cacheFragment) {
            t.hide(cacheFragment)
        }
        t.add(containerId, this, "cg_fragment")
        t.addToBackStack(javaClass.name)
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state;
        // such a transaction is not kept across a state restore.
        t.commitAllowingStateLoss()
    }

    private fun showCoinsFragment() {
        val fm = childFragmentManager
        val containerId = ResIds4.pcVipSubContainer
        val cacheFragment = fm.findFragmentById(containerId)
        // On the first visit the child is built and its selection is wired to updatePriceView.
        // Later visits take the else branch: they hide the disk child if it exists and show this
        // one, without adding it again.
        if (coinsFragment == null) {
            coinsFragment =
                PcVipSubCoinsFragment.create(source).apply {
                    selectCallback = { info ->
                        updatePriceView(info)
                    }
                }
        } else {
            val t = fm.beginTransaction()
            cloudPcFragment?.run { t.hide(this) }
            t.show(coinsFragment!!)
            t.commitAllowingStateLoss()
            return
        }
        // Nothing is added if the container already holds a fragment of this class.
        if (cacheFragment?.javaClass == coinsFragment!!.javaClass) {
            return
        }
        val t = fm.beginTransaction()
        // Whatever the container currently reports is hidden rather than removed, so its state
        // survives tab switches.
        if (cacheFragment != null) {
            t.hide(cacheFragment)
        }
        t.add(containerId, coinsFragment!!)
        t.commitAllowingStateLoss()
    }

    private fun showCloudPcFragment() {
        val fm = childFragmentManager
        val containerId = ResIds4.pcVipSubContainer
        val cacheFragment = fm.findFragmentById(containerId)
        if (cloudPcFragment == null) {
            cloudPcFragment = (PcVipDiskFragment.newInstance(source)).apply {
                // isUpgrade is passed as force, so an upgrade choice sends a new request even when
                // storage and month match the last one.
                resultCallback = { dataStorageLevel, monthIndex, isUpgrade ->
                    requestPrice(dataStorageLevel, monthIndex, isUpgrade)
                }
            }
        } else {
            val t = fm.beginTransaction()
            coinsFragment?.run { t.hide(this) }
            t.show(cloudPcFragment!!)
            t.commitAllowingStateLoss()
            return
        }
        if (cacheFragment?.javaClass == cloudPcFragment!!.javaClass) {
            return
        }
        val t = fm.beginTransaction()
        if (cacheFragment != null) {
            t.hide(cacheFragment)
        }
        t.add(containerId, cloudPcFragment!!)
        t.commitAllowingStateLoss()
    }

    private fun openAgreement() {
        ServiceLocator.get(AgreementOpener::class.java).openAgreement(context, "https://legal.example/license/agreement?from=tv", null, hideDecoration)
    }

    private fun openRefundPolicy() {
        ServiceLocator.get(AgreementOpener::class.java).openAgreement(context, "https://legal.example/license/refundpolicy?from=tv", null, hideDecoration)
    }

    private fun openShoppingHistory() {
        OrderListFragment.show(context, hideDecoration, false)
    }

    private fun saveFocus() {
        lastFocusedView = binding.root.findFocus()
    }

    /**
     * The number of decimal places depends on the fractional part: 30.0 gives "30", 29.05 gives
     * "29.05" (fraction under 0.1), and 29.5 gives "29.5". Locale.CHINA fixes the decimal
     * separator as a dot.
     */
    private fun formatPrice(price: Float): String {
        val diff: Float = price - price.toInt()
        return String.format(Locale.CHINA, if (diff < 0.01f) "%.0f" else if (diff < 0.1f) "%.2f" else "%.1f", price)
    }

    /**
     * Only tabs 0 and 1 change the three feature cards; any other index leaves them as they are.
     */
    private fun updateTabInfo() {
        if (selectedTab == 0) {
            binding.vipFeature1.setTopInfo(ViewUtils.getString(StringIds.coinsFeature1Title))
            binding.vipFeature1.setBottomInfo(ViewUtils.getString(StringIds.coinsFeature1Desc))
            binding.vipFeature2.setTopInfo(ViewUtils.getString(StringIds.coinsFeature2Title))
            binding.vipFeature2.setBottomInfo(ViewUtils.getString(StringIds.coinsFeature2Desc))
            binding.vipFeature3.setTopInfo(ViewUtils.getString(StringIds.coinsFeature3Title))
            binding.vipFeature3.setBottomInfo(ViewUtils.getString(StringIds.coinsFeature3Desc))
        } else if (selectedTab == 1) {
            binding.vipFeature1.setTopInfo(ViewUtils.getString(StringIds.diskFeature1Title))
            binding.vipFeature1.setBottomInfo(ViewUtils.getString(StringIds.diskFeature1Desc))
            binding.vipFeature2.setTopInfo(ViewUtils.getString(StringIds.diskFeature2Title))
            binding.vipFeature2.setBottomInfo(ViewUtils.getString(StringIds.diskFeature2Desc))
            binding.vipFeature3.setTopInfo(ViewUtils.getString(StringIds.diskFeature3Title))
            binding.vipFeature3.setBottomInfo(ViewUtils.getString(StringIds.diskFeature3Desc))
        }
    }

    private fun updatePriceView(info: PriceInfo?) {
        if (info == null) {
            return
        }
        // Prices reported by the coins child are ignored while the disk tab is shown, so they
        // cannot overwrite the disk price.
        if (selectedTab != 0) {
            return
        }
        showQrCode(info.qrCodeInfo)
        binding.vipQrcodePrice.text = formatPrice(info.price)
        // The total is base plus bonus coins; for example, 60 base and 6 bonus show 66.
        binding.vipAcquireCoinsTotal.text = "你将获得" + (info.baseCoins + info.bonusCoins) + "云币"
    }

    private fun requestPrice(storage: Int, month: Int, force: Boolean) {
        val request = lastRequest
        // A repeat of the last storage and month is skipped unless force is set.
        if (request != null && !force && request.first == storage && request.second == month) {
            Logger.debug(TAG, "same request skipping", storage, month)
            return
        }
        // Recorded before the call so the success handler can tell whether a newer request has
        // replaced this one.
        lastRequest = Pair(storage, month)
        // The storage value is sent multiplied by 100; for example, storage 5 and month 3 request
        // storage=500&month=3.
        PriceRequest(storage, month, UrlBuilder.format("/api/v2/cloud-pc-price?storage=%s&month=%s", storage * 100, month))
            .setSuccessCallback(object : ApiCallback<PayDetailResponse> {
                override fun onSuccess(info: PayDetailResponse) {
                    // A response that arrives after the user has moved to the coins tab is
                    // dropped.
                    if (selectedTab != 1) {
                        return
                    }
                    val lastRequest1 = lastRequest

                    // Drops responses for any storage and month other than the latest request. A
                    // forced repeat of the same pair cannot be told apart, so both responses
                    // apply.
                    if (lastRequest1 != null && (lastRequest1.first != storage || lastRequest1.second != month)) {
                        Logger.debug(TAG, "drop old request", storage, month)
                        return
                    }

                    info.qrCodeInfo?.let { showQrCode(it) }
                    info.priceDetail?.run { binding.vipQrcodePrice.text = finalPrice }
                    // Stored after the display is updated; the QR frame click reads it.
                    priceInfo = info
                }
            })
            .setErrorCallback(QrCodeErrorCallback)
            .bindTo(this)
            .execute()
    }

    private fun showQrCode(info: PriceInfo.QrCodeInfo?) {
        // Null info only logs a warning, and the previous QR image stays in place.
        if (info == null) {
            Logger.warn(TAG, "no qr code should show")
            return
        }
        if (info.img == null) {
            decodeQrCode(info)
        }
        // Loading is skipped when the fragment is detached from its context.
        info.img?.takeIf { context != null }?.apply {
            ImageLoaderHolder.loader.load(binding.vipQrcode, ImageRequestBuilder().thumbnail().load(this))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUserView(info: UserInfo?) {
        // Returns early when the UI isn't ready, the info is null or the fragment has no context;
        // in each case the header keeps its old content.
        if (!isUiReady()) {
            return
        }
        if (info == null) {
            return
        }
        if (context == null) {
            return
        }
        // The VIP badge shows only when pcVipTimeLeft is positive.
        ViewUtils.showIf(binding.vipIcon, info.pcVipTimeLeft > 0)

        binding.vipUsername.text = info.phone

        ImageLoaderHolder.loader.load(binding.vipAvatar.context, binding.vipAvatar, ImageRequestBuilder(info.avatar, ResIds.defaultAvatar, ResIds.defaultAvatar))

        // The coins tab shows the coin balance with the coin icon, and hides it when the balance
        // is 0 or less.
        if (selectedTab == 0) {
            ViewUtils.show(binding.vipQrcodeGroup)
            if (info.coins > 0) {
                ViewUtils.show(binding.vipCoins)

                binding.vipCoins.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.getDrawable(ResIds.coinIcon), null, null, null)
                binding.vipCoins.text = ViewUtils.formatString(StringIds.coinsBalance, info.coins)
            } else {
                ViewUtils.hide(binding.vipCoins)
            }
        } else {
            // On the disk tab, a user without cloudPc data loses the QR group and the balance
            // line, and the rest of the method is skipped.
            if (info.cloudPc == null) {
                ViewUtils.gone(binding.vipQrcodeGroup)
                ViewUtils.hide(binding.vipCoins)
                return
            }

            ViewUtils.show(binding.vipQrcodeGroup)
            // The same view shows the quota text here, so the coin icon set on the coins tab is
            // cleared.
            binding.vipCoins.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            ViewUtils.show(binding.vipCoins)
            if (!info.isCloudPcExpired()) {
                // The quota text goes through Html.fromHtml so that markup in the formatted string
                // is rendered. The expire time is multiplied by 1000 before being formatted as
                // yyyy.MM.dd.
                binding.vipCoins.text =
                    Html.fromHtml(ViewUtils.formatString(StringIds.cloudPcQuota, info.pcDataQuotaGB,
                        TimeFormatter.format(info.cloudPcExpireTime * 1000, "yyyy.MM.dd"),
                        info.cloudPcLeftDays))
            } else {
                binding.vipCoins.text = ViewUtils.formatString(StringIds.cloudPcExpired, TimeFormatter.format(info.cloudPcExpireTime * 1000, "yyyy.MM.dd"))
            }
        }
    }

    override fun handleBackPress(): Boolean {
        // dismissCallback runs unless the last order message reported the status paid, compared
        // ignoring case. If no message has been received, it runs.
        if (order == null || !"paid".equals(order!!.status, true)) {
            dismissCallback?.run()
        }
        return super.handleBackPress()
    }

    @Subscribe("msg_push")
    fun onPaymentResult(event: MsgPush) {
        val data = event.data
        if (data is OrderPaidMessage) {
            order = data
            if ("paid" == data.status) {
                Logger.info(TAG, String.format("order %s paid success", data.orderId))
                ToastUtils.showSuccess(ResourceUtils.getString2(StringIds.paySuccess))
                ApiVersionHelper.refreshUserInfo()
                // paidCallback fires only when the paid order's type equals rechargeType, which
                // onCreateView sets to "cloud-pc" or "coin". It is posted to the main looper, so
                // it runs after dismiss() returns.
                if (paidCallback != null && data.payType == rechargeType) {
                    dismiss()
                    Handler(Looper.getMainLooper()).post {
                        paidCallback!!.run()
                    }
                } else {
                    // Otherwise a coin purchase makes the coins child reload its items with
                    // loadItems(false).
                    if ("coin" == data.payType) {
                        coinsFragment?.loadItems(false)
                    }
                }
            } else {
                Logger.warn(TAG, String.format("order %s paid failed", data.orderId))
                ToastUtils.showError(ResourceUtils.getString2(StringIds.payFailed))
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events keep arriving for the whole
        // fragment lifetime, including the time after its view is destroyed.
        EventBusFactory.GLOBAL.register(this)
    }

    @SuppressLint("SetTextI18n", "MissingInflatedId")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only source and hideDecoration are read from the arguments here; recharge_type is read
        // after the tab listeners are set.
        arguments?.apply {
            source = getString("from", null)
            hideDecoration = getBoolean("hide_decoration", false)
        }
        binding = VipPageBinding.inflate(inflater, container, false)

        ViewUtils.onClick(binding.vipProtocol) { openAgreement() }
        ViewUtils.onClick(binding.vipRefundPolicy) { openRefundPolicy() }
        ViewUtils.onClick(binding.vipShoppingHistory) { openShoppingHistory() }

        if (hideDecoration) {
            ViewUtils.gone(binding.titleView)
            ViewUtils.gone(binding.bottomView)
        }

        // Tabs switch when D-pad focus moves onto a header; no click handler is set on the
        // headers.
        binding.pcVipTabCoins.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                switchTab(0)
            }
        }
        binding.pcVipTabDisk.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                switchTab(1)
            }
        }

        rechargeType = arguments?.getString("recharge_type")

        // Any recharge type other than "cloud-pc", including none, opens the coins tab and is set
        // to "coin", which onPaymentResult compares with the order's payType. If requestFocus has
        // already fired the focus listener, the switchTab call after it returns at its same-index
        // guard.
        if (rechargeType == "cloud-pc") {
            binding.pcVipTabDisk.requestFocus()
            switchTab(1)
            rechargeType = "cloud-pc"
        } else {
            binding.pcVipTabCoins.requestFocus()
            switchTab(0)
            rechargeType = "coin"
        }

        return binding.root
    }

    override fun onDestroy() {
        EventBusFactory.GLOBAL.unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Posts a FragmentDestroyEvent carrying the TV activity class name on the global bus each
        // time the view is destroyed.
        EventBusFactory.GLOBAL.post(FragmentDestroyEvent("com.netease.android.cloudgame.tv.TvActivity"))
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Saves the focused view on hide and requests focus on it again on show, so returning to
        // this page restores the D-pad position.
        if (hidden) {
            saveFocus()
        } else {
            restoreFocus()
        }
    }

    override fun onResume() {
        // A logged-out user has the page closed at once; super.onResume still runs first.
        if (!ApiVersionHelper.isLoggedIn()) {
            super.onResume()
            dismiss()
            return
        }
        // Otherwise user info is fetched again on every resume.
        subscribeUserInfo()
        super.onResume()
    }

    @Subscribe("msg_user_info_update")
    fun onUserInfoUpdate(event: UserInfoUpdateEvent) {
        // Refreshes the header and passes the same cached user info to the disk child, if that
        // child exists.
        updateUserView(ApiVersionHelper.getUserInfo())
        cloudPcFragment?.bindUserInfo(ApiVersionHelper.getUserInfo())
    }
}
