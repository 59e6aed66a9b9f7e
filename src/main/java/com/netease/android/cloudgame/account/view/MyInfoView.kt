/*
 * Shows the user's account panel: avatar and phone, mobile membership status and free time, PC
 * free time, PC membership, coins and cloud PC disk, with benefit icons set per tier. The state
 * lives in two fields, userInfo and vipInfo. Their values come from a cached read at construction,
 * a user-info request each time the view is made visible, the global user_info_update event, and
 * the account client's vipInfo observer. Each source writes its field and then calls updateViews,
 * which redraws all three sections from the current fields. The event and observer subscriptions
 * exist only between attach and detach, and async results that arrive while detached are dropped.
 */
package com.netease.android.cloudgame.account.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer

import com.netease.android.cloudgame.account.fragment.PersonalSettingFragment
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.AccountClientService
import com.netease.cloudgame.tv.support.ColorRes
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.FragmentHost
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.ImageRequestBuilder
import com.netease.cloudgame.tv.support.Monitor
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.TextColorRes
import com.netease.cloudgame.tv.support.TextColorSpan
import com.netease.cloudgame.tv.support.TimeFormatter
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.UserInfoUpdateEvent
import com.netease.cloudgame.tv.support.VipInfo
import com.netease.cloudgame.tv.support.ViewMyInfoBinding
import com.netease.cloudgame.tv.support.activity
import com.netease.cloudgame.tv.support.asColor
import com.netease.cloudgame.tv.support.asDrawable
import com.netease.cloudgame.tv.support.asPixels
import com.netease.cloudgame.tv.support.asString
import com.netease.cloudgame.tv.support.formatString
import com.netease.cloudgame.tv.support.gone
import com.netease.cloudgame.tv.support.onViewClick
import com.netease.cloudgame.tv.support.showIf
import com.netease.cloudgame.tv.support.showText
import com.netease.cloudgame.tv.support.showTextIf
import com.netease.cloudgame.tv.support.viewLifecycleOwner

class MyInfoView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr) {

    /**
     * Declared above the init block so it is set before init reads its buttons. Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val binding = ViewMyInfoBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Starts from the value ApiVersionHelper already holds, which may be null. While it is null,
     * every update method leaves the views as inflated.
     */
    private var userInfo: UserInfo? = ApiVersionHelper.getUserInfo()
    /**
     * Stays null until vipObserver receives a non-null value. updateVipInfo treats null as not
     * being an ultimate member.
     */
    private var vipInfo: VipInfo? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundResource(ColorRes.myInfoBackground)
        // The settings fragment opens only when the hosting activity implements FragmentHost;
        // otherwise the click does nothing.
        binding.btnUserSetting.onViewClick {
            (activity as? FragmentHost)?.showFragment(PersonalSettingFragment())
        }
        binding.gotoMobilePay.onViewClick(MobilePayClickListener(context))
        binding.gotoPcPay.onViewClick(PcPayClickListener(context))
    }

    /**
     * Formats a duration through TimeFormatter.formatDuration and gives every run of digits the
     * highlight color and size, leaving the rest plain. A match at indices 2..3, such as "12",
     * gets spans from 2 to 4, because MatchResult ranges are inclusive while the end passed to
     * setSpan is exclusive.
     */
    private fun highlightDigits(content: Int): SpannableString {
        val string = TimeFormatter.formatDuration(content)
        val span = SpannableString(string)
        val regex = "\\d+".toRegex()
        regex.findAll(string).forEach {
            span.setSpan(
                ForegroundColorSpan(TextColorRes.highlight.asColor()),
                it.range.first,
                it.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                AbsoluteSizeSpan(DimenRes.highlightTextSize.asPixels()),
                it.range.first,
                it.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    /**
     * Receives changes to the account client's vipInfo while registered in onAttachedToWindow.
     * Values that arrive after detach, and null values, are ignored, so vipInfo keeps its last
     * non-null value.
     */
    private val vipObserver = object : Observer<VipInfo> {
        override fun onChanged(value: VipInfo?) {
            if (!ViewCompat.isAttachedToWindow(this@MyInfoView)) {
                return
            }
            if (value == null) {
                return
            }
            vipInfo = value
            updateViews()
        }
    }

    private fun loadUserInfo() {
        // Moves focus to the mobile pay button on every load.
        binding.gotoMobilePay.requestFocus()
        // The refreshed VIP data is not read here. Changes to vipInfo reach this view only through
        // vipObserver.
        ServiceLocator.requireService("account", AccountClientService::class.java).getClient().updateVipInfo()
        ApiVersionHelper.requestUserInfo(object : ApiVersionHelper.UserInfoCallback {
            // A toast appears only if the view is still attached and a message was given.
            override fun onFailure(msg: String?) {
                if (!ViewCompat.isAttachedToWindow(this@MyInfoView)) {
                    return
                }
                msg?.let { ToastUtils.show(it) }
            }

            // The fetched user replaces the one read when the view was constructed, and
            // updateViews redraws from it.
            override fun onSuccess(userInfo: UserInfo) {
                if (!ViewCompat.isAttachedToWindow(this@MyInfoView)) {
                    return
                }
                this@MyInfoView.userInfo = userInfo
                updateViews()
            }

        })
    }

    /**
     * Passes the placeholder color resource twice to ImageRequestBuilder together with the avatar,
     * then shows the phone. Nothing happens when userInfo is null.
     */
    private fun updateUserInfo() {
        userInfo?.let {
            ImageLoaderHolder.loader.load(
                context,
                binding.viewMyInfoAvatar,
                ImageRequestBuilder(it.avatar, ColorRes.avatarPlaceholder, ColorRes.avatarPlaceholder)
            )
            binding.viewMyInfoPhone.text = it.phone
        }
    }

    /**
     * Fills the mobile section. The free-time line follows the first tier that matches: ultimate
     * member with a gameLimitMobileVip, then paid member, then free trial, and otherwise the
     * remaining free time. A user with both isVip and isFreeVip gets the paid-member text. An
     * ultimate member without gameLimitMobileVip falls through to the later checks, while the
     * benefit icons below still count the ultimate tier.
     */
    private fun updateVipInfo() {
        userInfo?.let { user ->
            val isUltimateVip = vipInfo?.isUltimateVip == true
            // The !! accesses in this branch rely on this null check.
            if (isUltimateVip && vipInfo?.gameLimitMobileVip != null) {
                binding.viewMobileInfoFreeTime.showText(
                    SpannableString(StringRes.unlimitedTime.asString()).also {
                        it.setSpan(
                            AbsoluteSizeSpan(DimenRes.highlightTextSize.asPixels()),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
                binding.viewMobileInfoFreeTimeInfo.showText(
                    SpannableStringBuilder()
                        .append(StringRes.iconPlaceholder.asString())
                        .append(vipInfo!!.gameLimitMobileVip!!.name).also {
                            // The span covers only index 0, the first character of the icon
                            // placeholder string, and attaches the VIP icon drawable through
                            // TextColorSpan. The text after it keeps its normal style.
                            it.setSpan(
                                TextColorSpan(ColorRes.vipIcon.asDrawable()),
                                0,
                                1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                )
                binding.viewMobileInfoFreeTimeTips.gone()
            } else if (user.isVip) {
                binding.viewMobileInfoFreeTime.showText(
                    SpannableString(StringRes.unlimitedTime.asString()).also {
                        it.setSpan(
                            AbsoluteSizeSpan(DimenRes.highlightTextSize.asPixels()),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
                binding.viewMobileInfoFreeTimeInfo.showText(
                    SpannableStringBuilder()
                        .append(StringRes.iconPlaceholder.asString())
                        .append(StringRes.vipFreeTimeInfo.asString()).also {
                            it.setSpan(
                                TextColorSpan(ColorRes.vipIcon.asDrawable()),
                                0,
                                1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                )
                binding.viewMobileInfoFreeTimeTips.gone()
            } else if (user.isFreeVip) {
                binding.viewMobileInfoFreeTime.showText(
                    SpannableString(StringRes.unlimitedTime.asString()).also {
                        it.setSpan(
                            AbsoluteSizeSpan(DimenRes.highlightTextSize.asPixels()),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
                // End times are multiplied by 1000, so the stored value is treated as seconds and
                // formatted as milliseconds. The Long factor makes the product Long arithmetic.
                binding.viewMobileInfoFreeTimeInfo.showText(
                    StringRes.freeVipExpireInfo.formatString(TimeFormatter.formatDate(user.free.endTime * 1000.toLong()))
                )
                binding.viewMobileInfoFreeTimeTips.showText(
                    Monitor.getString("new_user", "experience_vip_tv")
                )
            } else {
                // Non-members see their remaining free time with the numbers highlighted.
                // freeTimeLeft is narrowed to Int before formatting.
                binding.viewMobileInfoFreeTime.showText(highlightDigits(
                    user.freeTimeLeft.toInt()
                ))
                binding.viewMobileInfoFreeTimeInfo.showText(
                    SpannableStringBuilder()
                        .append(StringRes.iconPlaceholder.asString())
                        .append(StringRes.mobileFreeTimeInfo.asString())
                        .also {
                            it.setSpan(
                                TextColorSpan(ColorRes.freeTimeIcon.asDrawable()),
                                0,
                                1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                )
                binding.viewMobileInfoFreeTimeTips.showText(
                    Monitor.getString(
                        "game_free_time",
                        "personal_center_tv"
                    )
                )
            }

            // The ultimate name is set only for ultimate members, and the expiry line is shown
            // only when the end time is positive.
            if (isUltimateVip) {
                vipInfo?.let { info ->
                    binding.mobileUltimateVipName.showText(info.ultimateVipName)
                    binding.mobileUltimateVipTime.showTextIf(
                        info.ultimateVipEndTime > 0L,
                        StringRes.validUntil.formatString(
                            TimeFormatter.formatDate(info.ultimateVipEndTime * 1000.toLong())
                        )
                    )
                }
            }

            // The paid row and the free-trial row are each shown or hidden by their own flag, so
            // both rows appear when both flags hold. The validity text is set only when its row is
            // shown.
            binding.mobileVipName.showTextIf(user.isVip, "手游会员")
            binding.mobileVipTime.showIf(user.isVip)
            if (user.isVip) {
                binding.mobileVipTime.text = StringRes.validUntil.formatString(
                    TimeFormatter.formatDate(user.vip.endTime * 1000.toLong())
                )
            }

            binding.mobileFreeVipName.showTextIf(user.isFreeVip, "体验版会员")
            binding.mobileFreeVipTime.showIf(user.isFreeVip)
            if (user.isFreeVip) {
                binding.mobileFreeVipTime.text = StringRes.validUntil.formatString(
                    TimeFormatter.formatDate(user.free.endTime * 1000.toLong())
                )
            }

            // Any tier gets the valid tag, multipurpose and no-time-limit icons. Blu-ray quality
            // and quick queue go only to ultimate or paid members, not to free trials. The
            // inactive group is always the exact opposite of the valid tag.
            binding.mobileRightValidTag.showIf(isUltimateVip || user.isVip || user.isFreeVip)

            binding.mobileRightInactiveGroup.showIf(!isUltimateVip && !user.isVip && !user.isFreeVip)

            binding.mobileRightBlurayQualityActive.showIf(isUltimateVip || user.isVip)

            binding.mobileRightMultiPurposeActive.showIf(isUltimateVip || user.isVip || user.isFreeVip)

            binding.mobileRightNoLimitTimeActive.showIf(isUltimateVip || user.isVip || user.isFreeVip)

            binding.mobileRightQuickQueueActive.showIf(isUltimateVip || user.isVip)

            // Ultimate and paid members see the renew label. Everyone else, including free-trial
            // users, sees the open label.
            binding.gotoMobilePay.text =
                (if (isUltimateVip || user.isVip) StringRes.renewVip else StringRes.openVip).asString()
        }
    }

    /**
     * Fills the PC section from userInfo only; vipInfo plays no part here.
     */
    private fun updatePcInfo() {
        userInfo?.let { user ->
            if (user.hasPcFreeTimeLeft()) {
                binding.viewPcInfoFreeTime.showText(highlightDigits(user.pcFreeTimeLeft))
                binding.viewPcInfoFreeTimeInfo.showText(
                    SpannableStringBuilder()
                        .append(StringRes.iconPlaceholder.asString())
                        .append(StringRes.pcFreeTimeInfo.asString()).also {
                            it.setSpan(
                                TextColorSpan(ColorRes.freeTimeIcon.asDrawable()),
                                0,
                                1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                )

                // No tip is shown when both weekly balances are zero or less; otherwise this
                // week's balance wins. With thisWeek = 0 and lastWeek = 30, the last-week tip is
                // shown with 30 formatted as a duration.
                if (user.pcFreeTimeLeftThisWeek <= 0
                    && user.pcFreeTimeLeftLastWeek <= 0
                ) {
                    binding.viewPcInfoFreeTimeTips.gone()
                } else {
                    binding.viewPcInfoFreeTimeTips.showText(
                        if (user.pcFreeTimeLeftThisWeek > 0)
                            StringRes.pcFreeTimeThisWeekTips.formatString(TimeFormatter.formatDuration(user.pcFreeTimeLeftThisWeek))
                        else
                            StringRes.pcFreeTimeLastWeekTips.formatString(TimeFormatter.formatDuration(user.pcFreeTimeLeftLastWeek))
                    )
                }
            } else {
                // Without PC free time, the amount and the tip are hidden and the info line
                // switches to the no-free-time text.
                binding.viewPcInfoFreeTime.gone()
                binding.viewPcInfoFreeTimeTips.gone()
                binding.viewPcInfoFreeTimeInfo.showText(StringRes.pcNoFreeTime.asString())
            }

            // A PC member has the flag set or positive time left. A cloud PC counts as on only
            // while it is present and not expired.
            val isPcVip = user.isPcVip || user.pcVipTimeLeft > 0
            val hasCloudPc = user.cloudPc != null
            val isCloudPcOn = hasCloudPc && !user.isCloudPcExpired
            // The inactive group shows only when the user has neither a PC membership nor any
            // cloud PC. A cloud PC without a membership shows the two top-inactive rows instead.
            // For example, with isPcVip false and an expired cloud PC, only those two rows are
            // shown among these views; multipurpose stays hidden because the cloud PC is not on.
            binding.pcRightInactiveGroup.showIf(!isPcVip && !hasCloudPc)
            binding.pcRightMultiPurposeActive.showIf(isPcVip || isCloudPcOn)
            binding.pcRightQuickQueueActive.showIf(isPcVip)
            binding.pcRightBlurayQualityActive.showIf(isPcVip)
            binding.pcRightBlurayQualityTopInactive.showIf(!isPcVip && hasCloudPc)
            binding.pcRightQuickQueueTopInactive.showIf(!isPcVip && hasCloudPc)
            binding.pcRightValidTag.showIf(isPcVip)

            // Coins depend on user.isPcVip alone, unlike the rights above, which also accept a
            // positive pcVipTimeLeft.
            binding.pcCoinsInfo.showTextIf(user.isPcVip, SpannableStringBuilder().apply {
                append(user.coins.toString())
                // Both spans are added before the suffix is appended and are exclusive at both
                // ends, so only the number is highlighted.
                setSpan(
                    ForegroundColorSpan(TextColorRes.highlight.asColor()),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(DimenRes.highlightTextSize.asPixels()),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("云币")
            })

            binding.pcCoinsName.showTextIf(user.isPcVip, "我的云币")

            // The monthly-card row depends on pcVipTimeLeft alone.
            binding.pcVipName.showTextIf(user.pcVipTimeLeft > 0, "端游高配月卡")

            binding.pcVipTime.showIf(user.pcVipTimeLeft > 0)
            if (user.pcVipTimeLeft > 0) {
                binding.pcVipTime.text = StringRes.validUntil.formatString(
                    TimeFormatter.formatDate(
                        user.pcVipEndTime * 1000L
                    )
                )
            }

            binding.pcDiskName.showIf(hasCloudPc)
            binding.pcDiskTime.showIf(hasCloudPc)
            // When the cloud PC is on, the disk name takes the highlight color and the line shows
            // the quota in GB, highlighted, followed by the expiry time. When it has expired, the
            // name turns the inactive color and the whole expired-on sentence uses the expired
            // color.
            if (hasCloudPc) {
                val format = "yyyy/MM/dd HH:mm"
                if (isCloudPcOn) {
                    binding.pcDiskName.setTextColor(TextColorRes.highlight.asColor())
                    val usedText = SpannableStringBuilder()
                        .append("${user.pcDataQuotaGB}G")
                    usedText.setSpan(
                        ForegroundColorSpan(TextColorRes.highlight.asColor()),
                        0,
                        usedText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    usedText.setSpan(
                        AbsoluteSizeSpan(DimenRes.highlightTextSize.asPixels()),
                        0,
                        usedText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // cloudPcExpireTime is scaled by 1000 like the other end times, then formatted
                    // with the pattern above.
                    val expireStr =
                        TimeFormatter.format(user.cloudPcExpireTime * 1000, format)
                    // The expiry text is appended after the exclusive spans, so it stays outside
                    // the highlight.
                    binding.pcDiskTime.text = usedText.append(" ${expireStr}到期")
                } else {
                    binding.pcDiskName.setTextColor(TextColorRes.inactive.asColor())
                    val usedText = SpannableStringBuilder()
                        .append("已于${TimeFormatter.format(user.cloudPcExpireTime * 1000, format)} 到期")
                    usedText.setSpan(
                        ForegroundColorSpan(TextColorRes.expired.asColor()),
                        0,
                        usedText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.pcDiskTime.text = usedText
                }
            }
        }
    }

    /**
     * Redraws all three sections from the current fields. Each section returns without changes
     * while userInfo is null.
     */
    private fun updateViews() {
        updateUserInfo()
        updateVipInfo()
        updatePcInfo()
    }

    /**
     * Subscriptions start here and end in onDetachedFromWindow, so every register has a matching
     * unregister. The LiveData observer is added with the owner that viewLifecycleOwner returns
     * for the root.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusFactory.GLOBAL.register(this)
        ServiceLocator.requireService("account", AccountClientService::class.java).getClient().vipInfo.observe(
            binding.root.viewLifecycleOwner(),
            vipObserver
        )
    }

    /**
     * Removes the observer and the event-bus registration before calling super, in the reverse
     * order of onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        ServiceLocator.requireService("account", AccountClientService::class.java).getClient().vipInfo.removeObserver(vipObserver)
        EventBusFactory.GLOBAL.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * A null userInfo in the event keeps the current one, but the views are still redrawn, which
     * also applies any newer vipInfo.
     */
    @Subscribe("user_info_update")
    fun onUserInfoUpdate(event: UserInfoUpdateEvent) {
        event.userInfo?.let { userInfo = it }
        updateViews()
    }

    /**
     * Every call with VISIBLE starts a new fetch, even if the view was already visible. Async
     * results are applied only while the view is attached.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            loadUserInfo()
        }
    }


}
