/*
 * Drives the play screen's time reminders for a cloud game session. After bind, it loads the
 * game's time limits, the user's account and any free interval. It then posts tip events and
 * end-of-time dialogs over the global event bus. Each server reply feeds TimeTracker, which keeps
 * the latest user and limit data plus one-shot warning flags and returns the milliseconds to wait
 * before the next check, or -1 to stop. That delay becomes a delayed Runnable on the bound
 * container, so polling only continues while the view is attached and its activity is alive. bind
 * must run first, because every request reads the game code and type from the view model it sets
 * up.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.text.Html
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.play.PlayActivity
import org.json.JSONObject
// The reminders are the play screen's top tips (TipEvent.Text), not the push ToastMessage.
import com.netease.cloudgame.tv.support.TipEvent as ToastMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 游戏内支付状态管理处理器
 */
class PaymentBallHandler {

    companion object {
        private const val TAG = "PaymentBallHandler"
    }

    // 用户信息回调
    fun interface UserInfoCallback {
        fun onUserInfo(userInfo: UserInfo?)
    }

    // 体验时间/限时时长回调
    fun interface TimeRemainCallback {
        fun onTimeRemain(timeRemain: GameTimeRemain?)
    }

    /**
     * Posted on the bus by whoever needs the user info; the handler answers through callback,
     * either directly or through setUserInfo.
     */
    class UserInfoEvent(val callback: UserInfoCallback) {
        // The guide handler answers the same event through a holder of the info.
        fun getUserInfoHolder() = this

        fun setUserInfo(userInfo: UserInfo?) = callback.onUserInfo(userInfo)
    }

    /**
     * Bus event asking for the current time-limit data; on(TrialRemainEvent) answers it through
     * callback.
     */
    class TrialRemainEvent(val callback: TimeRemainCallback)

    /**
     * The view every delayed task is posted on. It is null until bind, and isViewDetached treats
     * null as detached, so every fetch returns early.
     */
    private var container: FrameLayout? = null
    /**
     * Supplies the game code and type. Before bind it is null, and the fetches that need a game
     * code do nothing.
     */
    private var viewModel: PaymentViewModel? = null
    /**
     * These are fixed Runnable instances, so removeCallbacks can find and replace the pending
     * refresh. refreshUserTask re-runs fetchUserInfo and refreshTimeTask re-runs
     * fetchFreeInterval.
     */
    private val refreshUserTask = Runnable { fetchUserInfo() }
    private val refreshTimeTask = Runnable { fetchFreeInterval() }
    private var freeTimeTask: Runnable? = null
    /**
     * Set by resolveFreeStatus when it schedules the limit tip three seconds out.
     */
    private var timeReminderTask: Runnable? = null
    /**
     * This class never sets these task fields back to null, so each guarded reminder is scheduled
     * at most once per handler instance.
     */
    private var limitTimeTask: Runnable? = null
    private var dailyFreeTask: Runnable? = null
    /**
     * The free interval currently being polled. While it is non-null, fetchFreeInterval keeps
     * running. It is replaced when the reward type changes and cleared when the interval ends or
     * the user has none.
     */
    private var userTimeState: UserInfo.FreeInterval? = null
    private var ultimateMinuteTask: Runnable? = null
    private var ultimateFiveMinTask: Runnable? = null
    private var pcTimeTask: Runnable? = null
    /**
     * Set from the game details for pc games only. When true, calcPcDelay counts only VIP time
     * toward the time left, not free time.
     */
    private var pcCoinOnly = false

    /**
     * Removing the task before posting it keeps at most one interval refresh pending. -1 is the
     * stop value from the delay calculators, so nothing is posted and polling ends.
     */
    private fun postTimeRefresh(delay: Long) {
        val container = container
        if (container != null && !isViewDetached() && delay != -1L) {
            container.removeCallbacks(refreshTimeTask)
            container.postDelayed(refreshTimeTask, delay)
        }
    }

    /**
     * container and viewModel are assigned first because the three fetches below read the game
     * code and type from them.
     */
    fun bind(container: FrameLayout) {
        this.container = container
        // 从视图所属的 ViewModelStoreOwner 获取 ViewModel
        this.viewModel = ViewModelLazy(
            PaymentViewModel::class,
            {
                // The owner is looked up from the view. If none is found, a fresh ViewModelStore
                // is used, so that view model is shared with nothing else.
                ViewUtils.findViewModelStoreOwner(container)?.viewModelStore ?: ViewModelStore()
            },
            {
                (ViewUtils.findViewModelStoreOwner(container) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: ViewModelProvider.AndroidViewModelFactory.getInstance(CGApp.application)
            }
        ).value

        // Only the five coin and free-time tip flags are reset here; the other TimeTracker flags
        // keep their values when the same handler is bound again.
        timeTracker.resetWarnFlags()

        // 查询当前游戏是否为仅云币游戏
        fetchPcCoinOnly()

        // 注册全局事件总线，以便收到同步事件
        EventBusFactory.GLOBAL.register(this)

        // 获取用户排队特权信息
        fetchUserValues()
        // 获取时长提醒信息
        fetchGameTimeRemain()
    }

    /**
     * Cancels the refresh loops and pending reminders on the container, then stops receiving bus
     * events. container and viewModel stay set.
     */
    fun unbind() {
        container?.let { c ->
            c.removeCallbacks(refreshUserTask)
            c.removeCallbacks(refreshTimeTask)
            pcTimeTask?.run { c.removeCallbacks(this) }
            freeTimeTask?.run { c.removeCallbacks(this) }
            dailyFreeTask?.run { c.removeCallbacks(this) }
            timeReminderTask?.run { c.removeCallbacks(this) }
            limitTimeTask?.run { c.removeCallbacks(this) }
        }

        EventBusFactory.GLOBAL.unregister(this)
    }

    /**
     * Turning hidden (false) triggers an immediate user refresh; turning visible does nothing
     * here.
     */
    fun onVisibilityChanged(visibility: Boolean) {
        if (!visibility) {
            fetchUserInfo()
        }
    }

    // ========== 币球状态更新 ==========
    // 用户信息获取
    @Subscribe("on_sync_user_info")
    fun on(event: UserInfoEvent) {
        // The caller gets the cached user info at once, which may be the value from
        // ApiVersionHelper.currentUser() or null. The fetch that follows only updates TimeTracker
        // and schedules reminders; it does not call the callback again.
        event.callback.onUserInfo(timeTracker.userInfo)

        fetchUserInfo()
    }

    // 体验时间/限时时长获取
    @Subscribe("on_sync_trial_remain")
    fun on(event: TrialRemainEvent) {
        // Without a game code the caller is never answered.
        if (viewModel?.getGameCode() != null) {
            // Answers with cached data first. The fresh GameTimeRemain is stored and posted on the
            // bus as its own event, so listeners for that type see the update.
            event.callback.onTimeRemain(timeTracker.limitInfo)
            val url = UrlBuilder.format("/api/v2/game_time_remain?game_code=%s", viewModel?.getGameCode())
            object : GetRequestBase<GameTimeRemain>(url) {
                init {
                    failureCallback = TrialRemainFailNoop
                    successCallback = object : SuccessCallback<GameTimeRemain> {
                        override fun onSuccess(para: GameTimeRemain) {
                            timeTracker.limitInfo = para
                            EventBusFactory.GLOBAL.post(para)
                        }
                    }
                }
            }.execute()
        }
    }

    // 查询当前 pc 游戏是否为仅云币游戏
    private fun fetchPcCoinOnly() {
        // Returns early when there is no game code or the game is not a pc game, leaving
        // pcCoinOnly false.
        val gameCode = viewModel?.getGameCode() ?: return
        if (!isPcGame()) {
            return
        }
        val url = UrlBuilder.format("/api/v2/games/%s", gameCode)
        object : GetRequestBase<GameInfo>(url) {
            init {
                successCallback = object : SuccessCallback<GameInfo> {
                    override fun onSuccess(gameInfo: GameInfo?) {
                        // A null body counts as not coin-only.
                        pcCoinOnly = gameInfo?.isPcCoinOnly ?: false
                    }
                }
                failureCallback = CoinOnlyFailHandler
            }
        }.execute()
    }

    // 获取游戏时长剩余信息
    private fun fetchGameTimeRemain(done: (() -> Unit)? = null) {
        // Nothing happens, and done is never invoked, when the game code is null. fetchUserInfo
        // relies on done to compute its next delay, so in that case no further user refresh is
        // scheduled. On failure, UserInfoFailNoop ignores the error and done is not called either.
        viewModel?.getGameCode()?.let { gameCode ->
            val url = UrlBuilder.format("/api/v2/game_time_remain?game_code=%s", gameCode)
            object : GetRequestBase<GameTimeRemain>(url) {}
                .onSuccess(object : SuccessCallback<GameTimeRemain> {
                    override fun onSuccess(para: GameTimeRemain) {
                        // Reminders are scheduled only once user info is known, because the VIP
                        // checks below read it. The limit data is stored either way.
                        if (timeTracker.userInfo != null) {
                            // 极限时长
                            applyUltimateLimit(para)

                            // 计时提醒
                            val freeVip = timeTracker.userInfo?.isMobileFree() == true
                            // For pc games isVip is always false, so pc VIPs still get limit
                            // reminders. isMobileFree is not filtered by game type here.
                            val isVip = timeTracker.userInfo?.isVip() == true && !isPcGame()
                            if (!(isVip || freeVip)) {
                                // 手游畅玩、手游会员不做限时提醒
                                applyLimitTime(para)
                            }
                        }

                        // 存储数据到 timeTracker
                        timeTracker.limitInfo = para

                        // done runs after limitInfo has been stored, so the TimeTracker
                        // calculations inside it see this reply.
                        done?.invoke()
                    }
                })
                .onFailure(UserInfoFailNoop)
                .execute()
        }
    }

    private fun fetchUserValues() {
        // Asks only for the queue-privilege entry. The reply goes to UserQueueNoticeHandler, and
        // failures are only logged.
        val url = UrlBuilder.format("/api/v2/user_values?need_keys=%s", "user_queue_privilege_dict")
        UserValuesRequest(url)
            .onSuccess(UserQueueNoticeHandler)
            .onFailure(UserValuesFailHandler)
            .execute()
    }

    private fun applyLimitTime(remain: GameTimeRemain?) {
        if (isViewDetached()) {
            return
        }

        remain?.let {
            // limitTime is in seconds, and a tip is scheduled for when 10 minutes remain. For
            // example, limitTime 1500 gives a delay of (1500 - 600) * 1000 = 900000 ms. At 600 or
            // less nothing is scheduled, and limitTimeTask stays null, so a later reply can still
            // schedule it.
            if (limitTimeTask == null && it.isLimit) {
                if ((it.limitTime ?: 0) > 600) {
                    limitTimeTask = LimitUnder10MinTask
                    container?.postDelayed(limitTimeTask!!, ((it.limitTime ?: 0) - 600) * 1000L)
                }
            } else if (dailyFreeTask == null && !it.isLimit && it.isDaily && (it.todayFreeTime ?: 0) > 0) {
                dailyFreeTask = Runnable {
                    if (isPcGame()) {
                        EventBusFactory.GLOBAL.post(ToastMessage.Text("本日限免时长已用完，开始正常扣除端游时长/云币"))
                    } else {
                        EventBusFactory.GLOBAL.post(ToastMessage.Text("本日限免时长已用完，普通用户开始正常扣除手游时长"))
                    }

                    // Five seconds after the daily free time runs out, the limits are fetched
                    // again and then the user info, which restarts the delay calculations with the
                    // new data.
                    container?.postDelayed({
                        fetchGameTimeRemain { fetchUserInfo() }
                    }, 5000)
                }

                // todayFreeTime is in seconds; for example, 1800 posts the task after 1800000 ms.
                container?.postDelayed(dailyFreeTask!!, (it.todayFreeTime ?: 0) * 1000L)
            }
        }
    }

    private fun applyUltimateLimit(remain: GameTimeRemain?) {
        if (isViewDetached()) {
            return
        }

        remain?.let {
            // Nothing applies unless the game has an ultimate time limit and the user is not an
            // ultimate VIP.
            if (!it.isUltimateLimitTime || it.isUltimateVip) {
                return
            }

            val remainVal = it.ultimateFreeTime
            // ultimateFreeTime is in seconds. With 600, the five-minute tip fires after 300000 ms
            // and the one-minute tip after 540000 ms. With 60 or less, neither tip is scheduled.
            if (ultimateFiveMinTask == null && remainVal > 5 * 60) {
                ultimateFiveMinTask = TrialUnder5MinTask
                container?.postDelayed(ultimateFiveMinTask!!, (remainVal - 5 * 60) * 1000L)
            }

            if (ultimateMinuteTask == null && remainVal > 60) {
                ultimateMinuteTask = TrialUnder1MinTask
                container?.postDelayed(ultimateMinuteTask!!, (remainVal - 60) * 1000L)
            }
        }
    }

    /**
     * True when no container is bound, when the view is not attached to a window, or when its
     * context is an Activity that ViewUtils reports as not alive. A non-Activity context counts as
     * alive.
     */
    private fun isViewDetached(): Boolean {
        return container == null || !ViewCompat.isAttachedToWindow(container!!)
                || ((container!!.context as? Activity)?.let { !ViewUtils.isActivityAlive(it) } ?: false)
    }

    private fun isPcGame(): Boolean {
        return viewModel?.getGameType() == "pc"
    }

    private fun fetchUserInfo() {
        if (isViewDetached()) {
            return
        }

        // Without a game type the endpoint cannot be chosen, and no retry is scheduled.
        if (viewModel?.getGameType() == null) {
            return
        }

        val url = if (isPcGame()) {
            UrlBuilder.format("/api/v2/users/@me?gametype=pc&tidy=1")
        } else {
            UrlBuilder.format("/api/v2/users/@me?gametype=mobile&tidy=1")
        }
        object : GetRequestBase<UserInfo>(url) {}
            .onSuccess(object : SuccessCallback<UserInfo> {
                override fun onSuccess(para: UserInfo) {
                    timeTracker.userInfo = para
                    // On the mobile path, the limits are refreshed first and then
                    // updateUserFreeInterval derives the next user refresh. The pc path does the
                    // same with calcPcDelay, except for pcCooperation users, for whom this reply
                    // schedules nothing further.
                    if (!isPcGame()) {
                        fetchGameTimeRemain {
                            val delay = timeTracker.updateUserFreeInterval()
                            // A negative delay (-1) ends this loop until something else calls
                            // fetchUserInfo.
                            if (delay >= 0) {
                                postUserRefresh(delay)
                            }
                        }
                    } else {
                        if (!para.pcCooperation) {
                            fetchGameTimeRemain {
                                val delay = timeTracker.calcPcDelay()
                                if (delay >= 0) {
                                    postUserRefresh(delay)
                                }
                            }
                        }
                    }
                }
            })
            .onFailure(object : FailureCallback {
                override fun onFailure(code: Int, msg: String?, obj: JSONObject?) {
                    // Any request failure retries in three minutes.
                    postUserRefresh(3 * 60 * 1000L)
                }
            }).execute()
    }

    private fun fetchFreeInterval() {
        if (isViewDetached()) {
            return
        }

        // Polling runs only while a free interval is tracked; updateUserFreeInterval sets it
        // before calling here.
        if (userTimeState != null) {
            val url = UrlBuilder.format("/api/v2/get_now_user_free_interval")
            FreeIntervalRequest(url)
                .onSuccess(object : SuccessCallback<FreeIntervalResp> {
                    override fun onSuccess(para: FreeIntervalResp) {
                        val delay = timeTracker.calcFreeIntervalDelay(para)
                        if (delay >= 0) {
                            postTimeRefresh(delay.toLong())
                        } else if (delay == -1) {
                            userTimeState = null
                        }
                    }
                })
                .onFailure(object : FailureCallback {
                    override fun onFailure(code: Int, msg: String?, obj: JSONObject?) {
                        // A failure retries in three minutes, keeping the interval loop alive.
                        postTimeRefresh(3 * 60 * 1000L)
                    }
                }).execute()
        }
    }

    /**
     * Uses the same replace-then-post pattern as postTimeRefresh, but for the user-info loop.
     */
    private fun postUserRefresh(delay: Long) {
        if (container != null && !isViewDetached() && delay != -1L) {
            container?.removeCallbacks(refreshUserTask)
            container?.postDelayed(refreshUserTask, delay)
        }
    }


    // 时长提醒计算
    inner class TimeTracker {
        /**
         * The latest game_time_remain reply. The delay calculators read it, and it is handed to
         * TrialRemainEvent callers.
         */
        var limitInfo: GameTimeRemain? = null
        /**
         * Starts from ApiVersionHelper.currentUser(), so a cached user can be handed to
         * UserInfoEvent callers before the first fetch finishes.
         */
        var userInfo: UserInfo? = ApiVersionHelper.currentUser()
        /**
         * Holds the previous VIP state; updateMobile compares against it to detect an expired
         * membership.
         */
        private var wasVip = false

        private var freeTipShown = false // 防止畅玩/剩余时长/计费提示信息重复出现
        private var endWarnShown = false // 防止会员时长剩余提示信息重复出现
        private var lowCoinWarnShown = false // 防止余额不足30分钟提示信息重复出现
        private var coinWarnShown = false // 防止计费开始提示信息重复出现
        private var halfMinWarnShown = false // 防止不足15分钟提示信息重复出现
        private var fiveMinWarnShown = false // 免费时长不足5分钟提醒
        private var oneMinWarnShown = false // 免费时长不足2分钟提醒
        private var oneMinVipWarnShown = false // 免费时长不足1分钟提醒
        private var intervalWarnShown15 = false // 免费时段失效前15分钟提醒
        private var intervalWarnShown5 = false // 免费时段失效前5分钟提醒
        private var intervalWarnShown1 = false // 免费时段失效前1分钟提醒
        /**
         * Wall-clock milliseconds of the last countdown tip. Those tips repeat at most once per
         * minute.
         */
        private var lastWarnTime = 0L // 倒计时警告上次提示时间
        /**
         * Has three states: null before the first user reply, then true or false. Null versus
         * false chooses between the two default announcements when the game becomes free.
         */
        private var gameFree = null as Boolean? // 是否限免中
        private var gameFreeWarnShown = false // 是否显示过限免提示
        private var limitWarnShown = false // 是否显示过限时提示
        private var vipExpireWarnShown = false // 是否显示过会员今日到期提醒
        /**
         * Counts the short delays in updateMobile's under-one-minute band. The first three calls
         * wait the exact remaining seconds; later calls fall back to one minute.
         */
        private var shortLimitCount: Int = 0
        fun resetWarnFlags() {
            freeTipShown = false
            endWarnShown = false
            lowCoinWarnShown = false
            coinWarnShown = false
            halfMinWarnShown = false
        }

        /**
         * Returns the delay in ms before the next check when the game-free state needs one, or -1
         * so the caller goes on with its own rules. While the game is free and doLimit holds,
         * checks come every 10 minutes, then every minute once under 10 minutes, then exactly at
         * the end. For example, 300 s left gives 60000 ms and 45 s left gives 45000 ms.
         */
        fun resolveFreeStatus(resp: UserInfo): Int {
            // 免费限时 | 会员限时
            val freeVip = resp.isMobileFree() && !isPcGame()
            val isVip = resp.isVip() && !isPcGame()

            if (resp.isGameFree()) { // 限免
                // Only one of these two branches can announce, and gameFreeWarnShown limits it to
                // once per free period.
                if (gameFree == null) { // 第一次提醒
                    if (!gameFreeWarnShown) {
                        gameFreeWarnShown = true
                        val format = SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.CHINA)
                        // gameFreeEndTime is in seconds, hence the * 1000 for Date.
                        val endTimeStr = format.format(Date(resp.gameFreeEndTime * 1000))
                        showRestrictionHint(resp,
                            noLimit = {
                                EventBusFactory.GLOBAL
                                    .post(ToastMessage.Text("$it，时长用完后无法进入该游戏"))
                            },
                            noDaily = {
                                EventBusFactory.GLOBAL
                                    .post(ToastMessage.Text("限免至${endTimeStr}，$it"))
                            },
                            def = {
                                EventBusFactory.GLOBAL.post(ToastMessage.Text("该游戏限免有效期截止至$endTimeStr"))
                            }
                        )
                    }
                } else if (gameFree == false) { // 由非限免变为限免
                    if (!gameFreeWarnShown) {
                        gameFreeWarnShown = true
                        val format = SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.CHINA)
                        val endTimeStr = format.format(Date(resp.gameFreeEndTime * 1000))
                        showRestrictionHint(resp,
                            noLimit = {
                                EventBusFactory.GLOBAL
                                    .post(ToastMessage.Text("$it，时长用完后无法进入该游戏"))
                            },
                            noDaily = {
                                EventBusFactory.GLOBAL
                                    .post(ToastMessage.Text("限免至${endTimeStr}，$it"))
                            },
                            def = {
                                EventBusFactory.GLOBAL.post(ToastMessage.Text("该游戏开始限免，有效期截止至$endTimeStr"))
                            }
                        )
                    }
                }
                val freeTimeMS = resp.gameFreeSecondLeft * 1000
                gameFree = true
                // 存在限时提醒
                val doLimit = limitInfo?.let {
                    if (!isVip && !freeVip) {
                        if (it.isLimit) {
                            // True only when the message is non-null and non-empty.
                            it.limitMessage?.isNullOrEmpty() == false
                        } else {
                            if (it.isDaily) {
                                !it.dailyMessage.isNullOrEmpty()
                            } else {
                                true
                            }
                        }
                    } else {
                        true
                    }
                } ?: true

                // When doLimit is false, the free state returns -1 and the caller's own checks run
                // instead.
                if (doLimit) {
                    if (freeTimeMS <= 10 * 60 * 1000L) {
                        if (freeTimeMS > 60 * 1000L) {
                            return (60 * 1000L).toInt()
                        } else {
                            return freeTimeMS.toInt()
                        }
                    } else {
                        return (10 * 60 * 1000L).toInt()
                    }
                }

                return -1
            } else {
                // Leaving the free state posts the end tip once and clears the warning flag, so
                // the next free period is announced again. It then asks for a check in three
                // seconds.
                if (gameFree == true) { // 限免结束
                    EventBusFactory.GLOBAL.post(ToastMessage.Text("游戏限免期结束"))
                    gameFreeWarnShown = false
                    gameFree = false
                    return 3 * 1000
                } else {
                    gameFree = false
                }

                // 处理限时提醒
                limitInfo?.let {
                    if (!isVip && !freeVip) { // 免费用户才生效
                        // limitWarnShown limits this to one tip, which is posted on the container
                        // three seconds later.
                        if (it.isLimit && !limitWarnShown) {
                            // 限时
                            val limitMessage = it.limitMessage
                            if (!limitMessage.isNullOrEmpty()) {
                                limitWarnShown = true
                                if (container != null) {
                                    timeReminderTask = Runnable {
                                        EventBusFactory.GLOBAL
                                            .post(ToastMessage.Text("$limitMessage，时长用完后无法进入该游戏"))
                                    }
                                    container?.postDelayed(timeReminderTask!!, 3000L)
                                }
                            }
                        }
                    }
                }
            }


            return -1
        }

        /**
         * Chooses which of the three callbacks runs. VIPs, mobile-free users and a missing
         * limitInfo get def. Other users get noLimit or noDaily with the server message, or def
         * when neither limit applies. An empty message means nothing is posted.
         */
        fun showRestrictionHint(
            resp: UserInfo,
            noLimit: (String) -> Unit,
            noDaily: (String) -> Unit,
            def: () -> Unit
        ) {
            val freeVip = resp.isMobileFree() && !isPcGame()
            val isVip = resp.isVip() && !isPcGame()
            limitInfo?.let {
                if (!isVip && !freeVip) { // 免费用户才进行提醒
                    if (it.isLimit) {
                        val limitMessage = it.limitMessage
                        if (!limitMessage.isNullOrEmpty()) {
                            noLimit(limitMessage)
                        }
                    } else {
                        if (it.isDaily) {
                            val dailyMessage = it.dailyMessage
                            if (!dailyMessage.isNullOrEmpty()) {
                                noDaily(dailyMessage)
                            }
                        } else {
                            def()
                        }
                    }
                } else {
                    def()
                }
            } ?: def()
        }

        /**
         * Returns the mobile delay in ms, or -1 when a dialog takes over. Game-free delays win
         * first. Next, a lost membership or no time left shows a blocking dialog. Otherwise VIP,
         * free-pass and free-time users get threshold reminders.
         */
        private fun updateMobile(user: UserInfo): Long {
            // True only if no user had been stored yet; the expiry dialog is skipped in that case.
            val star = userInfo == null
            val status = resolveFreeStatus(user)

            if (status >= 0) return status.toLong()

            // 会员过期 弹框提示
            val newVip = user.isVip()
            // wasVip is updated on every call, so the expiry dialog is shown once per transition
            // from VIP to non-VIP.
            val lostMember = wasVip && !newVip
            wasVip = user.isVip()
            val freeVip = user.isMobileFree()
            val freeLeft = user.hasMobileFreeTimeLeft()
            if (!star && lostMember) {
                val container = this@PaymentBallHandler.container
                if (container != null) {
                    val activity = ViewUtils.findActivity(container)
                    if (activity != null) {
                        // Confirm goes through LineSwitchService.checkAndRun, with a no-op first
                        // runnable and exit-game as the second callback. The other button exits
                        // directly, and cancel cannot dismiss the dialog.
                        val dialog = DialogManager.showConfirm(
                            activity,
                            null, "您的会员已过期，续费会员可继续畅玩", "续费会员", "退出游戏", {
                                val lineSwitch = ServiceLocator.get(LineSwitchService::class.java)
                                lineSwitch.checkAndRun(activity, null, true, object : Runnable {
                                    override fun run() {
                                        // 不做任何处理
                                    }
                                }, {
                                    (activity as? PlayActivity)?.let {
                                        it.presenter?.exitGame { activity.finish() }
                                    }
                                })
                            },
                            {
                                (activity as? PlayActivity)?.let {
                                    it.presenter?.exitGame { activity.finish() }
                                }
                            }
                        )
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }

                return -1
            }

            // With no membership, no free pass and no free time left, the trial-end dialog is
            // shown and polling stops.
            if (!newVip && !freeVip && !freeLeft) {
                showTrialEndDialog()
                return -1
            }

            // 处理会员和手游时长提醒
            val remainTime = if (newVip) {
                val vipTimeSecondLeft = user.mobileVipTime
                // 会员到期显示
                val showTimeLeft =
                    if (vipTimeSecondLeft > Int.MAX_VALUE) Int.MAX_VALUE else vipTimeSecondLeft.toInt()
                if (showTimeLeft <= 60) {
                    showTimeLeft * 1000L
                } else if (showTimeLeft <= 5 * 60) {
                    // 下次提醒时间都是1分钟
                    60000L
                } else {
                    if (!vipExpireWarnShown) {
                        val mobileVipEndTime = user.mobileVipEndTime
                        // mobileVipEndTime is in seconds. The expiring-today tip is shown at most
                        // once per tracker.
                        if (TimeFormatter.isExpiringToday(mobileVipEndTime * 1000)) {
                            vipExpireWarnShown = true
                            EventBusFactory.GLOBAL.post(ToastMessage.Text("您的手游会员今日即将到期，【菜单】续费可继续享受会员权益！"))
                        }
                    }
                    3 * 60 * 1000L
                }
            } else if (freeVip) {
                if (!freeTipShown) {
                    val format = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    val endTimeStr = format.format(Date(user.mobileFreeEndTime * 1000))
                    EventBusFactory.GLOBAL
                        .post(ToastMessage.Text("您正在享受手游畅玩权益，${endTimeStr}过期"))
                    freeTipShown = true
                }
                val freeTimeSecondLeft = user.mobileFreeTime
                val showTimeLeft =
                    if (freeTimeSecondLeft > Int.MAX_VALUE) Int.MAX_VALUE else freeTimeSecondLeft.toInt()

                if (showTimeLeft <= 60) {
                    showTimeLeft * 1000L
                } else if (showTimeLeft <= 5 * 60) {
                    60000L
                } else {
                    3 * 60 * 1000L
                }
            } else {
                if (freeLeft) {
                    // During a free interval, the interval loop handles the reminders, so this
                    // path only polls every three minutes.
                    if (user.userFreeInterval != null) {
                        // 处于免费时段
                        return 3 * 60 * 1000L
                    } else {
                        val freeRemainTime = user.freeTimeLeft
                        // Each band posts its tip once and waits until the next band's edge,
                        // capped at one minute. With 100 s left, the 2-minute band waits (100 -
                        // 60) * 1000 = 40000 ms. With 250 s left, the 5-minute band is 130 s from
                        // its edge, so it waits the 60000 ms cap.
                        when {
                            freeRemainTime <= 60 -> {
                                if (!oneMinVipWarnShown) {
                                    oneMinVipWarnShown = true
                                    EventBusFactory.GLOBAL
                                        .post(ToastMessage.Text("您今日剩余免费时长不足1分钟，游戏即将停止，【菜单】开通会员继续畅玩！"))
                                }
                                if (shortLimitCount++ < 3) {
                                    return (user.freeTimeLeft * 1000L)
                                }
                                return (60 * 1000L)
                            }

                            freeRemainTime <= 2 * 60 -> {
                                if (!oneMinWarnShown) {
                                    oneMinWarnShown = true
                                    EventBusFactory.GLOBAL
                                        .post(ToastMessage.Text("您今日剩余免费时长不足2分钟，【菜单】开通会员继续畅玩！"))
                                }
                                return if ((user.freeTimeLeft - 1 * 60) < 60) {
                                    (user.freeTimeLeft - 1 * 60) * 1000L
                                } else {
                                    60 * 1000L
                                }
                            }

                            freeRemainTime <= 5 * 60 -> {
                                if (!fiveMinWarnShown) {
                                    fiveMinWarnShown = true
                                    EventBusFactory.GLOBAL
                                        .post(ToastMessage.Text("您今日剩余免费时长不足5分钟，【菜单】开通会员继续畅玩！"))
                                }
                                return if ((user.freeTimeLeft - 2 * 60) < 60) {
                                    (user.freeTimeLeft - 2 * 60) * 1000L
                                } else {
                                    60 * 1000L
                                }
                            }

                            freeRemainTime <= 15 * 60 -> {
                                if (!halfMinWarnShown) {
                                    halfMinWarnShown = true
                                    EventBusFactory.GLOBAL
                                        .post(ToastMessage.Text("您今日剩余免费时长不足15分钟，【菜单】开通会员继续畅玩！"))
                                }
                                return if ((user.freeTimeLeft - 5 * 60) < 60) {
                                    (user.freeTimeLeft - 5 * 60) * 1000L
                                } else {
                                    60 * 1000L
                                }
                            }

                            else -> {
                                if (!freeTipShown) {
                                    // Rounds up to whole minutes; for example, 1000 s shows 17.
                                    val freeLeft = kotlin.math.ceil(freeRemainTime / 60.0f).toInt()
                                    EventBusFactory.GLOBAL
                                        .post(ToastMessage.Text("您今日剩余免费时长：${freeLeft}min，【菜单】开通会员无限畅玩！"))
                                    freeTipShown = true
                                }
                                // Above 15 minutes, the next check lands on the 15-minute mark if
                                // that is under three minutes away. For example, 1000 s left gives
                                // 100000 ms; otherwise the wait is three minutes.
                                return if ((user.freeTimeLeft - 15 * 60) < 60 * 3) {
                                    ((user.freeTimeLeft - 15 * 60) * 1000L)
                                } else {
                                    3 * 60 * 1000L
                                }
                            }
                        }
                    }
                } else {
                    return 3 * 60 * 1000L
                }
            }
            return remainTime
        }

        /**
         * Entry point of the mobile loop; returns -1 until both user and limit data are present.
         * It posts the user on the bus and starts free-interval polling when a new reward type
         * appears. It clears the interval when there is none or the type is negative, then lets
         * updateMobile compute the delay.
         */
        fun updateUserFreeInterval(): Long {
            if (userInfo == null || limitInfo == null) {
                return -1
            }

            val user = userInfo!!

            EventBusFactory.GLOBAL.post(user)

            user.userFreeInterval?.let {
                if (it.rewardType >= 0) {
                    Logger.debug(TAG, "updateMobile: has free interval, ${it.rewardType}")
                    userTimeState?.let {
                        // An unchanged reward type leaves the running poll alone.
                        if (it.rewardType != user.userFreeInterval!!.rewardType) {
                            userTimeState = user.userFreeInterval
                            fetchFreeInterval()
                        }
                    } ?: let {
                        userTimeState = user.userFreeInterval
                        fetchFreeInterval()
                    }
                } else {
                    userTimeState = null
                }
            } ?: let {
                userTimeState = null
            }

            return updateMobile(user)
        }

        /**
         * Returns the ms until the next interval check, or -1 when no interval is tracked or the
         * response is invalid. The bands at 15, 5 and 1 minute each warn once and aim the next
         * check at the next band's edge. For example, 400 s left waits 60000 ms, 1000 s waits
         * (1000 - 900) * 1000 = 100000 ms, and 2000 s waits three minutes.
         */
        fun calcFreeIntervalDelay(resp: FreeIntervalResp?): Int {
            val interval = userTimeState
            if (interval == null || resp == null || !resp.isValid) {
                return -1
            }

            val lastValidDay = resp.isIntervalLastValidDay
            val typeName = interval.typeName
            return if (resp.intervalTimeLeft() <= 60) {
                if (!intervalWarnShown1) {
                    intervalWarnShown1 = true

                    // lastValidDay chooses the expiry wording for the interval's final day over
                    // the today-only wording.
                    if (lastValidDay) {
                        EventBusFactory.GLOBAL
                            .post(ToastMessage.Text("${typeName}将于1分钟后过期，过期后将扣除免费时长，购买会员可享受无限时长！"))
                    } else {
                        EventBusFactory.GLOBAL
                            .post(ToastMessage.Text("今日${typeName}将于1分钟后失效，失效后游玩将扣除免费时长"))
                    }
                }
                // Under one minute, polling continues every minute instead of stopping.
                60 * 1000
            } else if (resp.intervalTimeLeft() <= 5 * 60) {
                if (!intervalWarnShown5) {
                    intervalWarnShown5 = true

                    if (lastValidDay) {
                        EventBusFactory.GLOBAL
                            .post(ToastMessage.Text("${typeName}将于5分钟后过期，过期后将扣除免费时长，购买会员可享受无限时长！"))
                    } else {
                        EventBusFactory.GLOBAL
                            .post(ToastMessage.Text("今日${typeName}将于5分钟后失效，失效后游玩将扣除免费时长"))
                    }
                }

                if (resp.intervalTimeLeft() - 1 * 60 >= 60) {
                    60 * 1000
                } else {
                    (resp.intervalTimeLeft() - 1 * 60) * 1000
                }
            } else if (resp.intervalTimeLeft() <= 15 * 60) {
                if (!intervalWarnShown15) {
                    intervalWarnShown15 = true

                    if (lastValidDay) {
                        EventBusFactory.GLOBAL
                            .post(ToastMessage.Text("${typeName}将于15分钟后过期，过期后将扣除免费时长，购买会员可享受无限时长！"))
                    } else {
                        EventBusFactory.GLOBAL
                            .post(ToastMessage.Text("今日${typeName}将于15分钟后失效，失效后游玩将扣除免费时长"))
                    }
                }

                if (resp.intervalTimeLeft() - 5 * 60 >= 60) {
                    60 * 1000
                } else {
                    (resp.intervalTimeLeft() - 5 * 60) * 1000
                }
            } else {
                if (resp.intervalTimeLeft() - 15 * 60 >= 5 * 60) {
                    3 * 60 * 1000
                } else {
                    (resp.intervalTimeLeft() - 15 * 60) * 1000
                }
            }
        }

        /**
         * Shows a blocking dialog when the trial time is over. Confirm goes through
         * LineSwitchService.checkAndRun; cancel exits the game through the PlayActivity presenter
         * and finishes the activity.
         */
        private fun showTrialEndDialog() {
            container?.let {
                val activity = ViewUtils.findActivity(it)
                if (activity != null) {
                    val dialog = DialogManager.showConfirm(
                        activity, null, ViewUtils.getString(StringRes.trialTimeEndTip), ViewUtils.getString(StringRes.trialTimeEndConfirm), ViewUtils.getString(StringRes.exitGame), {
                            val lineSwitch = ServiceLocator.get(LineSwitchService::class.java)
                            lineSwitch.checkAndRun(activity, null, true, Runnable {}) {
                                (activity as? PlayActivity)?.let {
                                    it.presenter?.exitGame { activity.finish() }
                                }
                            }
                        }
                    ) {
                        // 取消
                        (activity as? PlayActivity)?.let {
                            it.presenter?.exitGame { activity.finish() }
                        }
                    }

                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }

        /**
         * Same layout for running out of time or coins, except that confirm goes through
         * checkAndRunCharge.
         */
        private fun showFreeEndDialog() {
            container?.let {
                val activity = ViewUtils.findActivity(it)
                if (activity != null) {
                    val dialog = DialogManager.showConfirm(
                        activity, null, ViewUtils.getString(StringRes.coinEndTip), ViewUtils.getString(StringRes.coinEndConfirm), ViewUtils.getString(StringRes.exitGame), {
                            val lineSwitch = ServiceLocator.get(LineSwitchService::class.java)
                            lineSwitch.checkAndRunCharge(
                                activity,
                                null,
                                null,
                                true,
                                Runnable { },
                                Runnable { (activity as? PlayActivity)?.presenter?.exitGame { activity.finish() } })
                        }
                    ) {
                        // 取消
                        (activity as? PlayActivity)?.let {
                            it.presenter?.exitGame { activity.finish() }
                        }
                    }

                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }

        /**
         * Returns the pc delay in ms, or -1 when data is missing or a dialog takes over. After the
         * game-free rules, VIPs count down VIP plus usable free time and then their coin balance.
         * Non-VIPs count down free time alone. In this method wasVip is only ever set to true.
         */
        fun calcPcDelay(): Long {
            if (userInfo == null || limitInfo == null) {
                return -1
            }
            val user = userInfo!!
            if (!userInfo!!.sameVipStatus(user)) {
                EventBusFactory.GLOBAL.post(user)
            }
            // 免费限时 | 会员限时
            val status = resolveFreeStatus(user)
            if (status >= 0) return status.toLong()

            if (user.isPcVip()) {
                wasVip = true
            }

            val vipTimeLeft = user.pcVipTimeLeft
            val freeTimeLeft = user.pcFreeTimeLeft
            var pcDailyLog = freeTimeLeft
            limitInfo?.let {
                if (it.pcDailyFreeTimeLimit > 0) { // 每日限免有上限
                    // 取实际可用免费时间
                    pcDailyLog = minOf(freeTimeLeft, it.pcDailyFreeTimeAvailableTime)
                }
            }
            // 仅云币游戏只计会员时长，否则免费和会员时长都算作可用
            val seconds = if (pcCoinOnly) vipTimeLeft else pcDailyLog + vipTimeLeft
            if (wasVip) { // 会员
                if (seconds > 0) {
                    if (!endWarnShown) {
                        endWarnShown = true
                        if (pcCoinOnly) {
                            EventBusFactory.GLOBAL.post(
                                ToastMessage.Text(
                                    String.format(
                                        "您会员时长剩余%s，会员时长用完后开始扣除云币", TimeFormatter.formatSeconds(seconds)
                                    )
                                )
                            )
                        } else if (pcDailyLog < freeTimeLeft) { // 可用限免时间小于总限免时间
                            EventBusFactory.GLOBAL
                                .post(ToastMessage.Text(Html.fromHtml(CGApp.resources.getString(StringRes.pcLimitedFreeTimeTip, TimeFormatter.formatSeconds(pcDailyLog)))))
                        } else {
                            EventBusFactory.GLOBAL.post(
                                ToastMessage.Text(
                                    String.format(
                                        "您免费/会员时长剩余%s，免费/会员时长用完后开始扣除云币", TimeFormatter.formatSeconds(seconds)
                                    )
                                )
                            )
                        }
                    }

                    // Under one minute it waits exactly the remaining time; otherwise it waits one
                    // minute.
                    return if (seconds <= 60) seconds * 1000L else 60 * 1000L
                }
                // When time reaches zero after a warning, the switch to coins is announced once.
                // Setting freeTipShown and coinWarnShown suppresses the billing-start tips below.
                if (seconds == 0 && endWarnShown) {
                    // 免费/会员时长刚耗尽，开始扣除云币
                    endWarnShown = false
                    freeTipShown = true
                    coinWarnShown = true
                    if (pcDailyLog < freeTimeLeft) {
                        EventBusFactory.GLOBAL.post(ToastMessage.Text("该游戏今日可用免费/会员时长已耗尽，开始正常扣除云币"))
                    } else if (pcCoinOnly) {
                        EventBusFactory.GLOBAL.post(ToastMessage.Text("您的会员时长已耗尽，开始正常扣除云币"))
                    } else {
                        EventBusFactory.GLOBAL.post(ToastMessage.Text("您的免费/会员时长已耗尽，开始正常扣除云币"))
                    }
                    return 60 * 1000L
                }

                // 余额可游玩的秒数
                val coinSeconds = if (user.coinsPerMinute <= 0) 0.0 else user.coins * 60 / user.coinsPerMinute
                val coinTimeLog = kotlin.math.ceil(coinSeconds / 60.0).toInt()
                if (coinSeconds <= 0) {
                    // An empty balance shows the out-of-time dialog, calls
                    // ApiVersionHelper.reset() and stops polling.
                    showFreeEndDialog()
                    ApiVersionHelper.reset()
                    return -1
                }
                // lastWarnTime limits this tip to once per minute.
                if (coinSeconds <= 5 * 60) { // 5分钟
                    val now = System.currentTimeMillis()
                    if (now - lastWarnTime > 60 * 1000L) {
                        EventBusFactory.GLOBAL.post(
                            ToastMessage.Text(String.format("您当前余额可游玩时长不足%s分钟，请及时充值", coinTimeLog))
                        )
                        lastWarnTime = now
                    }
                    return if (coinSeconds <= 60) (coinSeconds * 1000).toLong() else 60 * 1000L
                }
                if (coinSeconds <= 15 * 60) { // 15分钟
                    if (!halfMinWarnShown) {
                        halfMinWarnShown = true
                        EventBusFactory.GLOBAL.post(ToastMessage.Text("您当前余额不足15分钟，请及时充值"))
                    }
                    return 60 * 1000L
                }
                // Above an hour, coinWarnShown is set without a tip, so dropping into the 30–60
                // minute band later stays silent.
                if (coinSeconds > 30 * 60) {
                    if (coinSeconds <= 60 * 60) { // 60分钟
                        if (!coinWarnShown) {
                            coinWarnShown = true
                            EventBusFactory.GLOBAL.post(
                                ToastMessage.Text(String.format("计费开始，您当前余额还可游玩%s分钟，请及时充值", coinTimeLog))
                            )
                        }
                        return 5 * 60 * 1000L
                    }
                    coinWarnShown = true
                    if (!freeTipShown) {
                        freeTipShown = true
                        EventBusFactory.GLOBAL.post(ToastMessage.Text("计费开始，您的余额充足，请放心畅玩"))
                    }
                    return 5 * 60 * 1000L
                }
                // 30分钟
                if (!lowCoinWarnShown) {
                    lowCoinWarnShown = true
                    EventBusFactory.GLOBAL.post(ToastMessage.Text("您当前余额不足30分钟，请及时充值"))
                }
            } else { // 免费
                // Free users with no time left get the out-of-time dialog and polling stops.
                if (seconds <= 0) {
                    showFreeEndDialog()
                    return -1
                }
                // The first pass posts at most one tip and rechecks in a minute. The tip appears
                // only when usable free time is limited or there is no VIP time.
                if (!freeTipShown) {
                    freeTipShown = true // 只发送一次
                    if (pcDailyLog < freeTimeLeft) { // 不完整可用限免
                        EventBusFactory.GLOBAL.post(
                            ToastMessage.Text(
                                Html.fromHtml(
                                    CGApp.resources.getString(
                                        StringRes.pcLimitedFreeTimeTip, TimeFormatter.formatSeconds(pcDailyLog)
                                    )
                                )
                            )
                        )
                    } else if (vipTimeLeft == 0) { // 完整可用限免，并且会员时长为零
                        EventBusFactory.GLOBAL.post(
                            ToastMessage.Text(
                                String.format(
                                    "您的体验区剩余可用时长：%s，菜单栏中充值云币前往付费区", TimeFormatter.formatSeconds(
                                        seconds
                                    )
                                )
                            )
                        )
                    }

                    return 60 * 1000L
                }
                // Also throttled by lastWarnTime to once per minute.
                if (seconds <= 5 * 60) { // 5分钟
                    val now = System.currentTimeMillis()
                    if (now - lastWarnTime > 60 * 1000) {
                        EventBusFactory.GLOBAL
                            .post(
                                ToastMessage.Text(
                                    "您当前可游玩时长不足${TimeFormatter.formatSeconds(seconds)}，请及时充值"
                                )
                            )
                        lastWarnTime = now
                    }

                    return if (seconds <= 60) seconds * 1000L else 60 * 1000L
                }
                if (seconds <= 15 * 60) { // 15分钟
                    return 60 * 1000L
                }
            }
            // 3分钟
            return 3 * 60 * 1000L
        }
    }

    /**
     * Created with the handler and kept across bind cycles, so its cached data and flags outlive
     * unbind.
     */
    private val timeTracker = TimeTracker()

    /**
     * Failures of the remaining-time fetches are ignored and not retried.
     */
    private object UserInfoFailNoop : FailureCallback {
        override fun onFailure(code: Int, msg: String?, obj: JSONObject?) {}
    }

    private object TrialRemainFailNoop : FailureCallback {
        override fun onFailure(code: Int, msg: String?, obj: JSONObject?) {}
    }

    /**
     * Fixed tip Runnables; each object is the same instance every time it is posted.
     */
    private object LimitUnder10MinTask : Runnable {
        override fun run() {
            EventBusFactory.GLOBAL.post(ToastMessage.Text("限制时长已不足10分钟，请注意保存游戏进度"))
        }
    }

    private object TrialUnder5MinTask : Runnable {
        override fun run() {
            EventBusFactory.GLOBAL.post(ToastMessage.Text("剩余体验时长不足5分钟"))
        }
    }

    private object TrialUnder1MinTask : Runnable {
        override fun run() {
            EventBusFactory.GLOBAL.post(ToastMessage.Text("剩余体验时长不足1分钟"))
        }
    }

    private object UserValuesFailHandler : FailureCallback {
        override fun onFailure(code: Int, msg: String?, obj: JSONObject?) {
            Logger.warn(TAG, "code:" + code + " msg:" + msg)
        }
    }

    /**
     * Posts a tip only when passNum is positive. minutes is converted to whole seconds, rounded
     * up, and endTime from seconds to ms. Any formatting error is logged instead of thrown.
     */
    private object UserQueueNoticeHandler : SuccessCallback<UserValuesResp> {
        override fun onSuccess(para: UserValuesResp) {
            val dict = para.userQueuePrivilegeDict
            if (dict != null && dict.passNum > 0L) {
                try {
                    val time = kotlin.math.ceil(dict.minutes * 60.0).toInt()
                    val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA)
                    val content = CGApp.resources.getString(
                        StringRes.queuePrivilegeTip, dict.passNum, TimeFormatter.formatSeconds(time),
                        format.format(Date(dict.endTime * 1000))
                    )
                    EventBusFactory.GLOBAL.post(ToastMessage.Text(content))
                } catch (e: Exception) {
                    Logger.error(TAG, e)
                }
            }
        }
    }

    /**
     * Fixed-type request classes for the free-interval poll and the user-values query.
     */
    class FreeIntervalRequest(url: String) : GetRequestBase<FreeIntervalResp>(url)

    class UserValuesRequest(url: String) : GetRequestBase<UserValuesResp>(url)

    private object CoinOnlyFailHandler : FailureCallback {

        override fun onFailure(code: Int, msg: String?, obj: JSONObject?) {
            Logger.warn(TAG, "fetch pc coin only fail")
        }
    }
}
