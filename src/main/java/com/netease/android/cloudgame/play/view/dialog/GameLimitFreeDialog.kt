/*
 * Shows the dialog seen before launching a time-limited or free game: cover, title, status,
 * free-time details, a confirm tip and an enter button. The enter button dismisses the dialog and
 * calls startCallback. onCreate binds the layout set in init. It then either uses a limitInfo the
 * caller already set, or fetches the remaining time from the server and fills the views when the
 * response arrives. A failed fetch is ignored, so updateViews does not run in that case.
 * updateViews picks one branch: an active limit, a free cloud PC game, or a free cloud phone game,
 * the last split between VIP or free-time users and everyone else.
 */
package com.netease.android.cloudgame.play.view.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.GetRequest
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.ArrayRes
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.DrawableRes
import com.netease.cloudgame.tv.support.GameInfo
import com.netease.cloudgame.tv.support.GameTimeRemain
import com.netease.cloudgame.tv.support.GameTypes
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.ImageRequestBuilder
import com.netease.cloudgame.tv.support.LayoutIdsB
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.Monitor
import com.netease.cloudgame.tv.support.PlayDialogLimitFreeBinding
import com.netease.cloudgame.tv.support.ResourceIds
import com.netease.cloudgame.tv.support.TimeFormatter
import com.netease.cloudgame.tv.support.TitleRes
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.VoidAction
import com.netease.cloudgame.tv.support.ViewUtils

class GameLimitFreeDialog(activity: Activity, private val gameInfo: GameInfo) :
    BaseDialog(activity) {

    /**
     * True only when the original per-minute rate is above the current one; for example, original
     * 10 and current 5 adds a struck-through original price after the current price.
     */
    private val hasDiscount = gameInfo.oriCoinsConsumePerMinute > gameInfo.coinsConsumePerMinute
    private lateinit var binding: PlayDialogLimitFreeBinding
    /**
     * Selects the PC cover size, radius and placeholder, and the cloud PC text branch.
     */
    private val isPc: Boolean = GameTypes.isPcGame(gameInfo.gameType)
    /**
     * If set before onCreate, the server fetch is skipped; otherwise it is filled from the
     * response.
     */
    var limitInfo: GameTimeRemain? = null
    /**
     * Called after dismiss when the enter button is clicked.
     */
    var startCallback: VoidAction? = null

    private val logTag = "GameLimitFreeDialog"

    init {
        // onCreate binds customView to this layout after super.onCreate.
        setCustomLayout(LayoutIdsB.playDialogLimitFree)
    }

    // 限时类型对应的数组下标，未知类型返回 -1
    private fun getLimitTypeIndex(remain: GameTimeRemain): Int {
        // The index picks an entry from both the name array and the tips array; -1 makes getOrNull
        // return null, so both texts become empty.
        when (remain.limitType) {
            "daily" -> {
                return 0
            }

            "weekly" -> {
                return 1
            }

            "monthly" -> {
                return 2
            }

            else -> {
                return -1
            }
        }
    }

    /**
     * Reads binding, so it must run after onCreate; calling it earlier throws because the lateinit
     * property is uninitialized.
     */
    fun updateViews() {
        val views = binding

        views.tvTitle.text = gameInfo.name

        // Width is always the square cover size; only the height grows for PC covers.
        views.ivCover.layoutParams = views.ivCover.layoutParams.apply {
            width = ViewUtils.dimenPx(DimenRes.coverSize)
            height = ViewUtils.dimenPx(if (isPc) DimenRes.pcCoverHeight else DimenRes.coverSize)
        }
        // A null or blank logo falls back to the cover URL.
        val cover = gameInfo.logo.let {
            if (it.isNullOrBlank()) {
                gameInfo.cover
            } else {
                it
            }
        }
        val imageLoader = ImageRequestBuilder(cover).apply {
            roundedCorners(ViewUtils.dimenPx(if (isPc) DimenRes.pcCoverRadius else DimenRes.coverRadius))
            fallbackResId = if (isPc) DrawableRes.pcCoverPlaceholder else DrawableRes.coverPlaceholder
            placeholderResId = if (isPc) DrawableRes.pcCoverPlaceholder else DrawableRes.coverPlaceholder
        }
        ImageLoaderHolder.loader.load(context, views.ivCover, imageLoader)

        val userInfo = ApiVersionHelper.getUserInfo()
        // Null when there is no user info; it is only logged.
        val pcFreeTimeLeft = userInfo?.let { ViewUtils.orZero(it.pcFreeTimeLeft) }
        val freeTimeLeft = userInfo?.freeTimeLeft ?: 0L
        val isMobileVip = userInfo?.isVip ?: false
        // Any positive mobile free time counts as a free user; with no user info, the user is
        // neither VIP nor free.
        val isMobileFreeUser = (userInfo?.mobileFreeTime ?: 0L) > 0L
        Logger.log(
            logTag,
            "isPc $isPc, pcFreeTimeLeft $pcFreeTimeLeft, mobileFreeTimeLeft $freeTimeLeft, isMobileVip $isMobileVip, isMobileFreeUser $isMobileFreeUser"
        )

        // An active limit takes precedence over free status; when neither applies, only the
        // start-game tips below are set and the other views keep their layout defaults.
        if (limitInfo != null && limitInfo!!.isLimit) {
            val i = getLimitTypeIndex(limitInfo!!)
            val limitTypes = CGApp.resources.getStringArray(ArrayRes.limitTimeTypeNameArray)
            // For example, limitType "weekly" gives index 1, the second entry of each array.
            val limitType = limitTypes.getOrNull(i) ?: ""
            val limitTypes2 = CGApp.resources.getStringArray(ArrayRes.limitTimeTypeTipsArray)
            val limitType2 = limitTypes2.getOrNull(i) ?: ""

            // tvConfirmTip visibility is left untouched in this branch.
            views.tvFreeAfter.visibility = View.GONE

            views.tvStatus.setText(ResourceIds.limitTimeStatus)
            views.tvFreeTime.text = ViewUtils.formatString(
                ResourceIds.limitTimeFreeTime, limitType,
                TimeFormatter.formatDuration(ViewUtils.orZero(limitInfo!!.limitTime))
            )
            ViewUtils.setTextOrGone(views.tvLimitDetail, limitType2)
        } else if (gameInfo.isGameFree) {
            views.tvFreeAfter.visibility = View.VISIBLE
            views.tvFreeAfter.setTextColor(ViewUtils.getColor(TitleRes.freeAfterColor))

            views.tvConfirmTip.visibility = View.VISIBLE

            val status =
                ViewUtils.getString(if (isPc) ResourceIds.pcFreeStatus else ResourceIds.mobileFreeStatus)
            views.tvStatus.text = status
            // endTime is in seconds and is multiplied by 1000 for the millisecond formatter; for
            // example, 1700000000 becomes 1700000000000. A missing gameFree formats zero.
            val endTime =
                TimeFormatter.format(
                    (gameInfo.gameFree?.endTime ?: 0L) * 1000,
                    "yyyy.MM.dd HH:mm:ss"
                )
            // Holds the daily free-time text for the PC branch and the ordinary mobile branch; the
            // VIP branch builds its own text in sb instead.
            val limitTypeContent = StringBuilder()
            // This branch checks isDaily, while the mobile VIP branch below checks isDailyFree.
            if (limitInfo != null && limitInfo!!.isDaily) {
                val todayTime = TimeFormatter.formatDuration(ViewUtils.orZero(limitInfo?.todayFreeTime))
                limitTypeContent.append(ViewUtils.formatString(ResourceIds.dailyFreeTime, todayTime))
            }
            if (isPc) {
                // 云电脑
                views.tvFreeTime.text = ViewUtils.formatString(ResourceIds.freeEndTime, endTime)
                ViewUtils.setTextOrGone(views.tvLimitDetail, limitTypeContent)
                // Current price comes first, then the optional struck-through original price, then
                // the optional PC daily limit on a new line.
                views.tvFreeAfter.text = SpannableStringBuilder().apply {
                    val tvFreeAfterStr =
                        SpannableString(
                            ViewUtils.formatString(
                                ResourceIds.coinsPerHour,
                                (gameInfo.coinsConsumePerMinute * 60)
                            )
                        )
                    tvFreeAfterStr.setSpan(
                        ForegroundColorSpan(ViewUtils.getColor(TitleRes.freeAfterColor)),
                        0,
                        tvFreeAfterStr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(tvFreeAfterStr)
                    if (hasDiscount) {
                        append(" ")
                        val originCoinStr =
                            SpannableString(
                                ViewUtils.formatString(
                                    ResourceIds.originalPrice,
                                    ViewUtils.formatString(
                                        ResourceIds.originalCoinsPerHour,
                                        (gameInfo.oriCoinsConsumePerMinute * 60)
                                    )
                                )
                            )
                        // Both spans cover the whole original-price string, so it is struck
                        // through and recolored as one piece.
                        originCoinStr.setSpan(
                            StrikethroughSpan(),
                            0,
                            originCoinStr.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        originCoinStr.setSpan(
                            ForegroundColorSpan(ViewUtils.getColor(TitleRes.originalPriceColor)),
                            0,
                            originCoinStr.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        append(originCoinStr)
                    }
                    val pcDailyFreeTimeLimit = limitInfo?.pcDailyFreeTimeLimit ?: 0
                    // The daily PC limit line is added only when the limit is positive; 0 or a
                    // missing limitInfo skips it.
                    if (pcDailyFreeTimeLimit > 0) {
                        append(
                            "\n" + Html.fromHtml(
                                ViewUtils.formatString(
                                    ResourceIds.pcDailyFreeTimeLimit,
                                    TimeFormatter.formatDuration(pcDailyFreeTimeLimit)
                                )
                            )
                        )
                    }
                }
                // Remote config replaces the local start tip whenever present; the local string is
                // the default.
                views.tvConfirmTip.text = Html.fromHtml(
                    Monitor.instance.getConfig(
                        "pc_startgame", "pc_startgame",
                        ViewUtils.getString(ResourceIds.pcStartGameTip)
                    )
                )
            } else {
                // 云手机
                views.tvFreeAfter.visibility = View.GONE
                // When the user is both VIP and a free user, the VIP text wins in the line below.
                if (isMobileVip || isMobileFreeUser) {
                    // 会员或者有免费时长的用户
                    val monitor = Monitor.instance
                    val vipNolimitTips = monitor.getConfig(
                        "mobile_startgame",
                        "vip_nolimit_tips",
                        ViewUtils.getString(ResourceIds.vipNoLimitTips)
                    )
                    val newUserNolimitTips = monitor.getConfig(
                        "mobile_startgame",
                        "new_nolimit_tips",
                        ViewUtils.getString(ResourceIds.newNoLimitTips)
                    )
                    views.tvFreeTime.text = Html.fromHtml(if (isMobileVip) vipNolimitTips else newUserNolimitTips)
                    ViewUtils.hide(views.vTopStatus)

                    // 部分【说明文案】
                    val sb = StringBuilder()
                    // The end-time sentence appears only for a positive end time; {endTime} is
                    // replaced ignoring case.
                    if ((gameInfo.gameFree?.endTime ?: 0L) > 0L) {
                        sb.append(
                            monitor.getConfig(
                                "mobile_startgame",
                                "free_information_end_time",
                                ViewUtils.getString(ResourceIds.freeInfoEndTime)
                            ).replace("{endTime}", endTime, true)
                        )
                    }
                    // The "<br/>" goes in front even without the end-time sentence, so the detail
                    // may begin with a line break.
                    if (limitInfo?.isDailyFree == true) {
                        val dailyTime = TimeFormatter.formatDuration(ViewUtils.orZero(limitInfo?.todayFreeTime))
                        sb.append("<br/>")
                        sb.append(
                            monitor.getConfig(
                                "mobile_startgame",
                                "free_information_daily_time",
                                ViewUtils.getString(ResourceIds.freeInfoDailyTime)
                            ).replace("{dailyFreeTime}", dailyTime, true)
                        )
                    }
                    val descTips = sb.toString()
                    // Detail text is shown only when non-blank; otherwise the view is hidden.
                    if (descTips.isNotBlank()) {
                        ViewUtils.show(views.tvLimitDetail)
                        views.tvLimitDetail.text = Html.fromHtml(descTips)
                    } else {
                        ViewUtils.hide(views.tvLimitDetail)
                    }

                    // 确认提示文案
                    views.tvConfirmTip.text = Html.fromHtml(
                        monitor.getConfig(
                            "mobile_startgame",
                            "mobile_startgame_vip_new",
                            ViewUtils.getString(ResourceIds.mobileStartGameVipTip)
                        )
                    )
                } else {
                    // 普通用户
                    views.tvFreeTime.text = ViewUtils.formatString(ResourceIds.freeEndTime, endTime)
                    // Remaining free time goes after any daily text, on a new line.
                    if (freeTimeLeft > 0L) {
                        limitTypeContent.append(
                            "\n" + ViewUtils.formatString(
                                ResourceIds.freeTimeLeft,
                                TimeFormatter.formatDuration(freeTimeLeft.toInt())
                            )
                        )
                    }
                    ViewUtils.setTextOrGone(views.tvLimitDetail, limitTypeContent)
                    views.tvConfirmTip.text = Html.fromHtml(
                        Monitor.instance.getConfig(
                            "mobile_startgame",
                            "mobile_startgame_free",
                            ViewUtils.getString(ResourceIds.mobileStartGameFreeTip)
                        )
                    )
                }
            }
        }
        // Shown in every branch; null tips become an empty string.
        val startGameTips = gameInfo.params?.startGameTips
        ViewUtils.setTextOrGone(views.tvStartGameTips, Html.fromHtml(startGameTips ?: ""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding happens after super.onCreate so that customView is available.
        binding = PlayDialogLimitFreeBinding.bind(customView!!)

        ViewUtils.setOnClick(binding.btnEnterGame) {
            dismiss()
            startCallback?.call()
        }
        // Focuses the enter button so a remote or controller can press it at once.
        binding.btnEnterGame.requestFocus()

        // With no limitInfo, the remaining time is requested; errors go to EmptyCallback, and
        // success stores the result and then fills the views.
        if (limitInfo == null) {
            object :
                GetRequest<GameTimeRemain>(UrlBuilder.build("/api/v2/game_time_remain?game_code=%s", gameInfo.gameCode)) {
                init {
                    errorCallback = EmptyCallback
                    responseCallback = object : ApiCallback<GameTimeRemain> {
                        override fun onSuccess(it: GameTimeRemain) {
                            limitInfo = it
                            updateViews()
                        }
                    }
                }
            }.execute()
        } else {
            updateViews()
        }
    }
}
