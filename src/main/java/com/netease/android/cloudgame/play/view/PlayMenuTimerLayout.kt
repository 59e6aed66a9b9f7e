/*
 * Shows a vertical box of remaining-play-time rows for the cloud game menu: a status icon, free,
 * trial, VIP or coin rows, a free-interval row and a user id line. Callers pass UserInfo and
 * GameTimeRemain to updateTimerInfo or updateCoinModeTimer. Each of these first hides every row,
 * then fills only the rows that the user and game state call for, then calls
 * refreshLayoutVisibility to decide whether the whole box and its separator show. The view binding
 * is the only shared state, and several private helpers write into the same playMenuTimeFree view,
 * so the last writer wins. Time values are divided by 60, passed through toWholeNumber and shown
 * with the 分钟 suffix.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.DrawableRes
import com.netease.cloudgame.tv.support.GameTimeRemain
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.PlayMenuTimerLayoutBinding
import com.netease.cloudgame.tv.support.ResourceIds
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.TimeFormatter
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.asDrawable
import com.netease.cloudgame.tv.support.asString
import com.netease.cloudgame.tv.support.hide
import com.netease.cloudgame.tv.support.show
import com.netease.cloudgame.tv.support.toPixelSize
import com.netease.cloudgame.tv.support.toWholeNumber

import kotlin.math.ceil
import kotlin.math.min

/**
 * 云游戏菜单 时长信息
 *
 */
class PlayMenuTimerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created once in init; every method reaches the icon, rows, container and separator through
     * this binding.
     */
    var mViewBinding: PlayMenuTimerLayoutBinding

    init {
        mViewBinding = PlayMenuTimerLayoutBinding.inflate(LayoutInflater.from(context), this)

        background = DrawableRes.play_menu_timer_bg.asDrawable()
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        setPadding(
            DimenRes.timer_padding_left.toPixelSize(),
            DimenRes.timer_padding_vertical.toPixelSize(),
            DimenRes.timer_padding_right.toPixelSize(),
            DimenRes.timer_padding_vertical.toPixelSize()
        )
        // Starts hidden. Only refreshLayoutVisibility makes it visible, and only after at least
        // one row in the description container is visible.
        visibility = GONE
        // D-pad focus leaves this box downward to the pay button and upward to the menu's focus
        // target, by resource id.
        nextFocusDownId = ResourceIds.btn_new_pay_view
        nextFocusUpId = ResourceIds.menu_focus_up_target
    }

    companion object

    /**
     * For example, a freeTimeLeft of 300 gives 5.0f, shown as "免费时长 5分钟". Only "5分钟" takes the
     * #D6E0E7 color span.
     */
    private fun showMobileFreeTime(user: UserInfo) {
        // 分钟数
        val timeRemain = (user.freeTimeLeft * 1.0f / 60).toWholeNumber()
        val st = SpannableStringBuilder()
        st.append("免费时长 ")
        val start = st.length
        st.append(timeRemain.toString()).append("分钟")
        // The span starts at the length recorded before the number is appended, so the label stays
        // uncolored. EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either
        // edge.
        st.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mViewBinding.playMenuTimeFree.text = st
        mViewBinding.playMenuTimeFree.visibility = VISIBLE
    }

    /**
     * Does nothing when user.vip is null, so a VIP flag without vip data leaves no expiry row.
     */
    private fun showVipExpireDate(user: UserInfo) {
        user.vip?.let {
            mViewBinding.playMenuVipUltimateName.text = "会员 "
            // expireTime is multiplied by 1000 before formatting; the Long literal keeps the
            // product in Long range.
            val vipExpireDateMillis =  TimeFormatter.formatDate(it.expireTime * 1000L)
            mViewBinding.playMenuVipUltimateLayout.visibility = VISIBLE
            val expireDate = mViewBinding.playMenuVipUltimateExpireDate
            // A repeat limit of -1 makes the TextView marquee scroll without end.
            expireDate.marqueeRepeatLimit = -1
            val newText = StringRes.play_time_vip_expire_date.asString(vipExpireDateMillis)
            // The text is replaced and the marquee restarted only when the formatted text changes,
            // so repeated refreshes with the same date do not restart the scroll.
            if (expireDate.text != null && !newText.contentEquals(mViewBinding.playMenuVipUltimateExpireDate.text)) {
                expireDate.text = newText
                expireDate.startMarquee()
            }
        }
    }

    /**
     * A null limit time is treated as 0, which gives "试玩时长 0分钟".
     */
    private fun showTestTime(gameTimeRemain: GameTimeRemain) {
        val timeRemain = ((gameTimeRemain.getLimitTime() ?: 0) * 1.0f / 60).toWholeNumber()
        val st = SpannableStringBuilder()
        st.append("试玩时长 ")
        val start = st.length
        st.append(timeRemain.toString()).append("分钟")
        st.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mViewBinding.playMenuTimeTest.text = st
        mViewBinding.playMenuTimeTest.visibility = VISIBLE
    }

    /**
     * Writes into playMenuTimeFree, the same view that showMobileFreeTime and the mobile-free
     * branches use, so the caller must pick only one of them per refresh.
     */
    private fun showDailyFreeTime(gameTimeRemain: GameTimeRemain) {
        val daily = (gameTimeRemain.getTodayFreeTime() * 1.0f / 60).toWholeNumber()
        val st = SpannableStringBuilder()
        st.append("本日限免 ")
        val start = st.length
        st.append(daily.toString()).append("分钟")
        st.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mViewBinding.playMenuTimeFree.text = st
        mViewBinding.playMenuTimeFree.visibility = VISIBLE
    }

    /**
     * Only children that are VISIBLE count; GONE and INVISIBLE rows are skipped. With zero, the
     * whole box is GONE. With one, it shows without a separator. With two, such as a free row plus
     * a trial row, the separator also shows.
     */
    private fun refreshLayoutVisibility() {
        // 计算可见子项
        var visibleCount = 0
        for (i in 0 until mViewBinding.playMenuTimeDescContainer.childCount) {
            val child = mViewBinding.playMenuTimeDescContainer.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                ++visibleCount
            }
        }
        if (visibleCount == 0) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // 多于一项时显示分割线
            mViewBinding.playMenuTimeSeparator.visibility = if (visibleCount > 1) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * The icon is chosen first from isVip alone, a null user counting as not VIP. The rows are
     * then rebuilt from scratch, and the free-interval case wins over every other row.
     */
    fun updateTimerInfo(user: UserInfo?, gameTimeRemain: GameTimeRemain?) {
        if (user?.isVip() == true) {
            mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_vip)
        } else {
            mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_free)
        }

        // Clears rows left by a previous call, so only what this call chooses remains before the
        // visibility count.
        mViewBinding.playMenuTimeVip.hide()
        mViewBinding.playMenuTimeFree.hide()
        mViewBinding.playMenuTimeTest.hide()
        mViewBinding.playMenuFreeIntervalLayout.hide()
        mViewBinding.playMenuVipUltimateLayout.hide()

        // Free-interval users see only the interval type name. Returning here also skips the user
        // id update at the end, so that line keeps its earlier text.
        if (user?.userFreeInterval != null) {
            mViewBinding.playMenuFreeIntervalLayout.show()
            mViewBinding.playMenuFreeIntervalName.text = user.userFreeInterval!!.typeName
            refreshLayoutVisibility()
            return
        }

        // Daily-free games with time left show one row: VIP expiry, the mobile-free unlimited
        // days, or today's free minutes. The last also covers a null user. The trial row is not
        // shown in this branch.
        if (gameTimeRemain?.isDailyFree() == true && gameTimeRemain.hasDailyFreeTime()) {
            if (user != null) {
                if (user.isVip()) {
                    // 展示会员到期
                    showVipExpireDate(user)
                } else if (user.isMobileFree()) {
                    // 移动端免费会员
                    val end = user.freeVip.endTime
                    val now = user.freeVip.currentTime
                    // The day count rounds up the end-now difference over 86400. For example,
                    // 90000 gives about 1.04, which becomes 2 days; zero or a negative difference
                    // gives 0.
                    val days = if (end - now <= 0) 0 else ceil((end - now) / (24 * 60 * 60f)).toInt()
                    val desc = SpannableStringBuilder()
                    desc.append("无限时长").append(" ")
                    val start = desc.length
                    desc.append("" + days.toString())
                    desc.append("天")
                    desc.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, desc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mViewBinding.playMenuTimeFree.text = desc
                    mViewBinding.playMenuTimeFree.visibility = VISIBLE
                } else {
                    // 展示本日限免时长
                    showDailyFreeTime(gameTimeRemain)
                }
            } else {
                // 展示本日限免时长
                showDailyFreeTime(gameTimeRemain)
            }
        } else {
            // Outside daily-free, the user row and the trial row below are chosen independently,
            // so both can show and turn on the separator. A non-VIP, non-mobile-free user with no
            // free time left adds no user row.
            if (user != null) {
                if (user.isVip()) {
                    // 展示会员到期
                    showVipExpireDate(user)
                } else if (user.isMobileFree()) {
                    // 移动端免费会员
                    val end = user.freeVip.endTime
                    val now = user.freeVip.currentTime
                    // Same rounding as the daily-free branch, but the label is 体验期会员 instead of
                    // 无限时长.
                    val days = if (end - now <= 0) 0 else ceil((end - now) / (24 * 60 * 60f)).toInt()
                    val desc = SpannableStringBuilder()
                    desc.append("体验期会员").append(" ")
                    val start = desc.length
                    desc.append("" + days.toString())
                    desc.append("天")
                    desc.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, desc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mViewBinding.playMenuTimeFree.text = desc
                    mViewBinding.playMenuTimeFree.visibility = VISIBLE
                } else if (user.hasMobileFreeTimeLeft()) {
                    // 展示免费时长
                    showMobileFreeTime(user)
                }
            }

            // Depends only on gameTimeRemain, so it can show even when user is null.
            if (gameTimeRemain?.isLimitTime() == true && gameTimeRemain.hasRemainLimitTime()) {
                // 展示试玩时长
                showTestTime(gameTimeRemain)
            }
        }

        refreshLayoutVisibility()

        // The phone number is preferred when it is not blank, otherwise the userId is used. If
        // both are blank or the user is null, the id line keeps its previous text.
        val userShowName = if (!user?.phone.isNullOrBlank()) user?.phone else user?.userId
        if (!userShowName.isNullOrBlank()) {
            mViewBinding.playMenuUserIdInfo.text = StringRes.play_menu_user_id_format.asString(userShowName)
        }
    }

    /**
     * 更新时长信息，isCoinOnly 表示仅云币模式
     */
    fun updateCoinModeTimer(isCoinOnly: Boolean, user: UserInfo?, gameTimeRemain: GameTimeRemain?) {
        // Unlike updateTimerInfo, the icon is not reset here. When user is null and the game is
        // not daily free, the icon keeps whatever image it had.
        mViewBinding.playMenuTimeVip.visibility = GONE
        mViewBinding.playMenuTimeFree.visibility = GONE
        mViewBinding.playMenuTimeTest.visibility = GONE
        mViewBinding.playMenuFreeIntervalLayout.visibility = GONE
        mViewBinding.playMenuVipUltimateLayout.visibility = GONE

        // Daily-free time overrides every coin, VIP and trial row and forces the free icon. For
        // example, 1800 gives "本日限免 30分钟".
        if (gameTimeRemain?.isDailyFree() == true && gameTimeRemain.hasDailyFreeTime()) {
            val daily = (gameTimeRemain.getTodayFreeTime() * 1.0f / 60).toWholeNumber()
            val st = SpannableStringBuilder()
            st.append("本日限免 ")
            val start = st.length
            st.append(daily.toString()).append("分钟")
            st.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mViewBinding.playMenuTimeFree.text = st
            mViewBinding.playMenuTimeFree.visibility = VISIBLE
            mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_free)
        } else {
            if (user != null) {
                // 可用免费时长
                var availableMinutes = user.pcFreeTimeLeft
                if (gameTimeRemain != null && gameTimeRemain.getPcDailyFreeTimeLimit() > 0) {
                    availableMinutes = min(
                        gameTimeRemain.getPcDailyFreeTimeAvailableTime(),
                        user.pcFreeTimeLeft
                    )
                }

                val vipTimeLeftSec = user.pcVipTimeLeft
                Logger.log("GameMenuTimerLayout", "isCoinOnly %s, available time %s, pcVipTime %s", isCoinOnly, availableMinutes, vipTimeLeftSec)
                // In coin-only mode, free time is ignored: PC VIP time is shown when positive,
                // otherwise the coin balance.
                if (isCoinOnly) {
                    if (vipTimeLeftSec > 0) {
                        mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_coin_vip)
                        val st = SpannableStringBuilder()
                        st.append("会员时长").append(" ")
                        val tv = (vipTimeLeftSec * 1.0f / 60).toWholeNumber().toString() + "分钟"
                        val start = st.length
                        st.append(tv)
                        st.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        mViewBinding.playMenuTimeFree.text = st
                        mViewBinding.playMenuTimeFree.visibility = VISIBLE
                    } else {
                        mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_coin)
                        val balance = "云币余额 " + user.coins
                        mViewBinding.playMenuTimeVip.text = balance
                        mViewBinding.playMenuTimeVip.visibility = VISIBLE
                    }
                } else if (availableMinutes > 0 || vipTimeLeftSec > 0) {
                    val desc = SpannableStringBuilder()
                    val req: Int
                    if (availableMinutes > 0) {
                        mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_free_no_left)
                        // The label is 剩余可用时长 only when the daily cap cut the value below
                        // pcFreeTimeLeft, as in the 1200 < 3600 case, which shows "剩余可用时长 20分钟".
                        // Otherwise it is 体验时长.
                        desc.append(if (availableMinutes < user.pcFreeTimeLeft) "剩余可用时长" else "体验时长").append(" ")
                        req = (availableMinutes * 1.0f / 60).toWholeNumber()
                    } else {
                        mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_coin_vip)
                        desc.append("会员时长").append(" ")
                        req = (vipTimeLeftSec * 1.0f / 60).toWholeNumber()
                    }
                    val start = desc.length
                    desc.append(req.toString()).append("分钟")
                    desc.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, desc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mViewBinding.playMenuTimeFree.text = desc
                    mViewBinding.playMenuTimeFree.visibility = VISIBLE
                } else {
                    // With neither free nor VIP time left, a PC VIP sees the coin balance and
                    // anyone else sees a fixed "剩余时长 0分钟".
                    if (user.isPcVip()) {
                        mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_coin)
                        val balance = "云币余额 " + user.coins
                        mViewBinding.playMenuTimeVip.text = balance
                        mViewBinding.playMenuTimeVip.visibility = VISIBLE
                    } else {
                        mViewBinding.playMenuTimeIcon.setImageResource(DrawableRes.icon_menu_time_free_no_left)
                        // 时长耗尽
                        val st = SpannableStringBuilder()
                        st.append("剩余时长 ")
                        val start = st.length
                        st.append("0分钟")
                        st.setSpan(ForegroundColorSpan(Color.parseColor("#D6E0E7")), start, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        mViewBinding.playMenuTimeFree.text = st
                        mViewBinding.playMenuTimeFree.visibility = VISIBLE
                    }
                }
            }

            // As in updateTimerInfo, the trial row is added on top of the user row, which can make
            // two visible rows.
            if (gameTimeRemain?.isLimitTime() == true && gameTimeRemain.hasRemainLimitTime()) {
                // 展示试玩时长
                showTestTime(gameTimeRemain)
            }
        }

        // Must run after the rows are set, since it decides the box and separator visibility from
        // the final row states.
        refreshLayoutVisibility()
    }
}
