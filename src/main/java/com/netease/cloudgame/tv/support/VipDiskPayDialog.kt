/*
 * Shows the cost breakdown for buying or extending cloud PC data-disk storage, built entirely from
 * the PayDetailResponse passed in. onCreate inflates the binding, fills the total, difference,
 * discount and final price rows, and writes a billing explanation whose wording depends on the
 * user's cloud PC state. Between attach and detach the dialog is registered on the global event
 * bus, so hardware updates can swap the cancel-tip icon. A one-shot layout listener and a scroll
 * listener share one rule: the bottom tag is visible only while content extends below the visible
 * scroll area.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe

class VipDiskPayDialog(ac: Activity, private val response: PayDetailResponse) : BaseDialog(ac), ViewTreeObserver.OnScrollChangedListener {
    /**
     * First assigned in onCreate; onDetachedFromWindow, the listeners and updateGamepadTips all
     * read it, so they must not run before onCreate.
     */
    private lateinit var mBinding: DialogPcVipDiskPayDetailBinding

    private fun updateGamepadTips(e: DeviceHub.DeviceInfo?) {
        // Uses the gamepad icon only when the device info reports gamepad as true; a null device
        // info, or gamepad false or null, gives the default icon.
        ImageLoaderHolder.loader.loadImage(
                context,
                mBinding.gamepadTipsCancel,
                if (e?.gamepad == true) ResIds.gamepadCancelIcon else ResIds.defaultCancelIcon
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so onHardwareEvent is delivered only
        // while the dialog is attached.
        EventBusFactory.GLOBAL.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = DialogPcVipDiskPayDetailBinding.inflate(layoutInflater)
        setDialogContent(mBinding.root)
        setContentLayoutParams(FrameLayout.LayoutParams(dimenToPx(Dimens.dialogWidth), ViewGroup.LayoutParams.WRAP_CONTENT))
        super.onCreate(savedInstanceState)
        // Response times are multiplied by 1000, treating them as seconds and passing milliseconds
        // to the formatter. The original unit price is appended in parentheses and struck through
        // across its whole length.
        mBinding.vipPayDiscountDetail.text = SpannableStringBuilder(
            "截止至${
                TimeFormatter.format(response.discountEndTime * 1000L, "yyyy.MM.dd")
            }，云电脑存储特惠：${response.unitPrice}元/100G/月"
        ).append(
            SpannableString("（${response.originalUnitPrice}元/100G/月）").apply {
                setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        )
        if (response.hasTotal()) {
            // With a difference part present, this row covers only the added duration; otherwise
            // it is the whole configuration price.
            mBinding.vipPayConfigPrice.text = if (response.hasDiff()) "新增时长计价" else "当前配置总价"
            // Renders unitPrice*storageCnt*month=price, so unitPrice 10, storageCnt 2 and month 3
            // read "10*2*3=60". A missing storageCnt prints 0 through orZero, and a missing month
            // prints nothing.
            mBinding.vipPayConfigPriceDetail.text = "${response.unitPrice}*${response.priceDetail?.totalPriceDetail?.storageCnt.orZero()}*${response.priceDetail?.totalPriceDetail?.month ?: ""}=${response.priceDetail?.totalPriceDetail?.price}" +
                    SpannableString("元").apply {
                        setSpan(AbsoluteSizeSpan(dimenToPx(Dimens.unitTextSize)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
        }
        if (response.hasDiff()) {
            mBinding.vipPayDiffPrice.show()
            mBinding.vipPayDiffPriceDetail.show()
            // Mirrors the label choice above: with both parts this row is the expansion
            // difference, and alone it takes the whole-configuration label.
            mBinding.vipPayDiffPrice.text = if (response.hasTotal()) "已有时长扩容差价" else "当前配置总价"
            mBinding.vipPayDiffPriceDetail.text = "${response.unitPrice}*${response.priceDetail?.diffPriceDetail?.storageCnt.orZero()}*${response.priceDetail?.diffPriceDetail?.month ?: ""}=${response.priceDetail?.diffPriceDetail?.price}" +
                    SpannableString("元").apply {
                        setSpan(AbsoluteSizeSpan(dimenToPx(Dimens.unitTextSize)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
        }
        // The coupon row stays in its layout state unless a discount exists; when shown, the
        // amount gets a leading minus sign.
        if (response.hasDiscount()) {
            mBinding.vipCoupon.show()
            mBinding.vipCouponDetail.show()
            mBinding.vipCoupon.text = "限时优惠"
            mBinding.vipCouponDetail.text = "-${response.priceDetail?.discountDetail?.coupon}" +
                    SpannableString("元").apply {
                        setSpan(AbsoluteSizeSpan(dimenToPx(Dimens.unitTextSize)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
        }
        mBinding.vipPayFinalPriceDetail.text = "${response.priceDetail?.finalPrice}" +
                SpannableString("元").apply {
                    setSpan(AbsoluteSizeSpan(dimenToPx(Dimens.unitTextSize)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        mBinding.vipPayInfo.text = SpannableStringBuilder("计费说明").apply {
            // A formula appears only when a total part exists. With a difference part as well, it
            // shows the sum of both terms; a difference-only order shows no formula here.
            val formula = if (response.hasTotal()) {
                if (response.hasDiff()) "（单价*总容量*延长时长+单价*扩展容量*剩余时长）" else "（单价*总容量*延长时长）"
            } else {
                null
            }
            if (formula != null) {
                append(SpannableString(formula).apply {
                    setSpan(ForegroundColorSpan(resolveColor(Colors.hintText)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
            }
            val e = TimeFormatter.format(response.expireTime * 1000L, "yyyy.MM.dd")
            // The added capacity, so storageBefore 100 and storageAfter 300 give 200; month always
            // comes from the total part.
            val storageCntOffset = response.storageAfter - response.storageBefore
            val month = response.priceDetail?.totalPriceDetail?.month
            val cloudPcInfo = ApiVersionHelper.getUserInfo()
            // Without user info or a cloudPc entry, the state sentence is skipped and only the
            // price breakdown follows.
            if (cloudPcInfo != null && cloudPcInfo.cloudPc != null) {
                val s = TimeFormatter.format(cloudPcInfo.cloudPcExpireTime * 1000L, "yyyy.MM.dd")
                // Prefers the difference part's leftDays when it is positive, so leftDays 0 or
                // null falls back to cloudPcLeftDays.
                val d = if (response.priceDetail?.diffPriceDetail?.leftDays.orZero() > 0) {
                    response.priceDetail?.diffPriceDetail?.leftDays.orZero()
                } else {
                    cloudPcInfo.cloudPcLeftDays
                }
                // Branches are checked in order: expired, then not a paying user (trial), then
                // added storage with a changed expiry, then added storage alone, then extension
                // only.
                if (cloudPcInfo.isCloudPcExpired()) {
                    // An expired user with no data quota is treated as a fresh purchase and
                    // described with storageAfter, not storageBefore.
                    if (cloudPcInfo.pcDataQuotaGB <= 0) {
                        append("您当前选购配置为${response.storageAfter}G存储，并购买${month}" +
                                "个月数据盘，数据盘有效期至 $e")
                    } else if (response.hasAddStorage()) {
                        append(
                            "您当前配置为${response.storageBefore}G存储，已于$s" +
                                "过期。当前希望扩展${storageCntOffset}G，扩展后总容量变为${response.storageAfter}G，" +
                                "并延长${month}个月，数据盘有效期至${e}（从今天开始计算）。"
                        )
                    } else {
                        append("您当前配置为${response.storageBefore}G存储，已于$s" +
                                "过期。当前希望延长${month}个月，数据盘有效期至${e}（从今天开始计算）。")
                    }
                } else if (!cloudPcInfo.isPayCloudPcUser()) {
                    if (response.hasAddStorage()) {
                        append("您当前配置为${response.storageBefore}G存储，体验期有效期至${s}。当前希望扩展${storageCntOffset}G" +
                                "，扩展后总容量变为${response.storageAfter}G，并延长${month}个月，数据盘有效期至${e}。")
                    } else {
                        append("您当前配置为${response.storageBefore}G存储，体验期有效期至${s}。" +
                                "当前希望延长${month}个月，数据盘有效期至${e}。")
                    }
                } else if (response.hasAddStorage() && cloudPcInfo.cloudPcExpireTime != response.expireTime) {
                    append("您当前配置为${response.storageBefore}G存储，有效期至${s}。还剩${d}天回收，" +
                            "当前希望扩展${storageCntOffset}G，扩展后总容量变为${response.storageAfter}G，并延长${month}个月，" +
                            "数据盘有效期至${e}。")
                } else if (response.hasAddStorage()) {
                    append("您当前配置为${response.storageBefore}G存储，有效期至${s}。还剩${d}天" +
                            "回收，当前希望扩展${storageCntOffset}G，扩展后总容量变为${response.storageAfter}G，有效期不变。")
                } else {
                    append("您当前配置为${response.storageBefore}G存储，有效期至${s}。当前希望延长${month}个月，" +
                            "数据盘有效期至${e}。")
                }
            }
            // With both parts, this gives two lines whose prices add up to originalPrice. With
            // only a difference part, it gives that term alone. Every other case, including
            // neither part, uses the total-part formula.
            val s = if (response.hasTotal() && response.hasDiff()) {
                "新增时长部分：${response.unitPrice}*${response.priceDetail?.totalPriceDetail?.storageCnt}*" +
                        "${response.priceDetail?.totalPriceDetail?.month}（单价*总容量*延长时长）= ${response.priceDetail?.totalPriceDetail?.price}元\n" +
                        "已有时长补扩容差价：${response.unitPrice}*${response.priceDetail?.diffPriceDetail?.storageCnt}*" +
                        "${response.priceDetail?.diffPriceDetail?.month}（单价*扩展容量*剩余时长）= ${response.priceDetail?.diffPriceDetail?.price}元\n" +
                        "订单总金额为 ${response.priceDetail?.totalPriceDetail?.price} + ${response.priceDetail?.diffPriceDetail?.price}" +
                        " = ${response.priceDetail?.originalPrice}元"
            } else if (response.hasDiff()) {
                "订单总金额为${response.unitPrice}*${response.priceDetail?.diffPriceDetail?.storageCnt}*" +
                        "${response.priceDetail?.diffPriceDetail?.month}（单价*扩展容量*剩余时长）= ${response.priceDetail?.diffPriceDetail?.price}元"
            } else {
                "订单总金额为${response.unitPrice}*${response.priceDetail?.totalPriceDetail?.storageCnt}*" +
                        "${response.priceDetail?.totalPriceDetail?.month}（单价*总容量*延长时长）= ${response.priceDetail?.totalPriceDetail?.price}元"
            }
            append(s)
            // The discount clause goes between the order total and the final price, so the
            // sentence reads total, deduction, amount to pay.
            if (response.hasDiscount()) {
                append("，限时优惠抵扣${response.priceDetail?.discountDetail?.coupon}元")
            }
            append("，最终需要支付${response.priceDetail?.finalPrice}元。")
        }
        // Sets the initial bottom-tag state, since onScrollChanged fires only after scrolling. It
        // removes itself first, so later layout passes do not re-run it.
        mBinding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mBinding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (mBinding.dialogPcVipDiskDetailScroll.height < mBinding.dialogPcVipDiskDetailContent.height) {
                    mBinding.bottomTag.show()
                } else {
                    mBinding.bottomTag.hide()
                }
            }
        })
        // Removed in onDetachedFromWindow, the same place the bus registration is undone.
        mBinding.dialogPcVipDiskDetailScroll.viewTreeObserver.addOnScrollChangedListener(this)
        // Sets the icon from the current device before any hardware event arrives.
        updateGamepadTips(ConnectionStatus.currentDeviceInfo())
    }

    override fun onDetachedFromWindow() {
        mBinding.dialogPcVipDiskDetailScroll.viewTreeObserver.removeOnScrollChangedListener(this)
        EventBusFactory.GLOBAL.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Receives the device info carried by this named global-bus event and refreshes the cancel-tip
     * icon from it.
     */
    @Subscribe("on_hardware_update")
    fun onHardwareEvent(event: DeviceHub.DeviceInfo) {
        updateGamepadTips(event)
    }

    // The bottom tag stays visible while part of the content is still below the visible scroll area.
    override fun onScrollChanged() {
        // With scroll height 400 and content height 600, scrollY 100 gives 500 < 600, so the tag
        // shows; at scrollY 200 the sum reaches 600 and the tag hides.
        if (mBinding.dialogPcVipDiskDetailScroll.height + mBinding.dialogPcVipDiskDetailScroll.scrollY < mBinding.dialogPcVipDiskDetailContent.height) {
            mBinding.bottomTag.show()
        } else {
            mBinding.bottomTag.hide()
        }
    }
}
