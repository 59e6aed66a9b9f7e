/*
 * Runs a guest's free-play guide: for players who are neither VIP nor logged in, it fetches user
 * info to learn the remaining free seconds, posts a tip, and starts a login countdown five minutes
 * before time runs out. When the countdown finishes, a login dialog opens. The shared fields hold
 * the inflated guide view, the last user info, the running timer and the dialog. Call
 * registerEvents before the bus events are needed and release when done, which unregisters and
 * cancels any pending or running countdown.
 */
package com.netease.android.cloudgame.play.handler.notify

import android.view.LayoutInflater
import android.view.ViewGroup
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.play.view.dialog.GuestGuideLoginDialog
import com.netease.cloudgame.tv.support.PaymentBallHandler.UserInfoEvent
import com.netease.cloudgame.tv.support.AccountService
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.ApiVersionHelper.UserInfoCallback
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.ContentLayoutBinding
import com.netease.cloudgame.tv.support.LoginStateChangeEvent
import com.netease.cloudgame.tv.support.PeriodicTimer
import com.netease.cloudgame.tv.support.ResourceIds
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.TimeFormatter
import com.netease.cloudgame.tv.support.TipEvent
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.ViewUtils

class PlayGuideHandler(mContainerView: ViewGroup) {

    val container = mContainerView

    private var viewBinding: ContentLayoutBinding? = null

    private var userInfo: UserInfo? = null

    private var countdownTimer: PeriodicTimer? = null

    private var loginDialog: GuestGuideLoginDialog? = null

    private fun fetchUserInfo(callback: ((UserInfo) -> Unit)? = null) {
        ApiVersionHelper.getUserInfo(object : UserInfoCallback {
            override fun onSuccess(userInfo: UserInfo) {
                this@PlayGuideHandler.userInfo = userInfo
                // The fresh info is posted globally before the caller's callback runs. On failure
                // the callback never runs, so no tip or countdown follows.
                EventBusFactory.GLOBAL.post(userInfo)
                callback?.invoke(userInfo)
            }

            override fun onFailure(code: String) {

            }
        })
    }

    fun registerEvents() {
        EventBusFactory.GLOBAL.register(this)
    }

    fun release() {
        EventBusFactory.GLOBAL.unregister(this)
        CGApp.mainHandler.removeCallbacks(countdownRunnable)
        countdownTimer?.stop()
    }

    private var requesting = false
    fun startFreeTimeCheck(isVIP: Boolean) {
        if (isVIP || ApiVersionHelper.isLoggedIn()) {
            return
        }
        // After the first call sets this flag, later calls return early.
        if (requesting) return
        requesting = true
        fetchUserInfo {
            val freeTimeLeft = it.freeTimeLeft
            // freeTimeLeft is in seconds. For example, 330 gives 330 % 60 = 30, so time = 330 / 60
            // + 1 = 6 minutes, and the countdown is posted after (330 - 300) * 1000 = 30000 ms.
            if (freeTimeLeft > 300) {
                // remaining minutes, rounded up
                val time = if (freeTimeLeft % 60 == 0L) {
                    freeTimeLeft / 60
                } else {
                    freeTimeLeft / 60 + 1
                }
                val mainHandler = CGApp.mainHandler
                EventBusFactory.GLOBAL.post(TipEvent.Text(ViewUtils.getString(ResourceIds.freeTimeLeftTip, time)))
                countdownRunnable.setRemainingMs(5 * 60 * 1000)

                // start the guide countdown 5 minutes before the free time runs out
                mainHandler.postDelayed(countdownRunnable, (freeTimeLeft - 300) * 1000L)
            } else {
                // With 300 seconds or less left, the countdown starts at once from the millisecond
                // value. A value of zero or less makes run return without showing anything.
                countdownRunnable.setRemainingMs(it.freeTimeLeftMs)
                countdownRunnable.run()
            }
        }
    }

    @Subscribe("on_sync_user_info")
    fun on(event: UserInfoEvent) {
        // The holder gets the cached info, which is null until a fetch has succeeded. The refresh
        // then runs after it.
        event.getUserInfoHolder().setUserInfo(userInfo)
        fetchUserInfo()
    }

    @Subscribe("on_login_state_change")
    fun onLoginStateChange(event: LoginStateChangeEvent) {
        if (ApiVersionHelper.isLoggedIn()) {
            // Once logged in, this cancels both a delayed start and a running countdown, then
            // hides the guide and closes the dialog.
            CGApp.mainHandler.removeCallbacks(countdownRunnable)
            countdownTimer?.stop()
            viewBinding?.contentLayout?.let { ViewUtils.hide(it) }
            loginDialog?.dismiss()
        }
    }

    private val countdownRunnable = object : Runnable {

        private var remainingMs: Long = 0

        fun setRemainingMs(ms: Long) {
            remainingMs = ms
        }

        override fun run() {
            // The view is inflated once into the container and reused on later runs.
            if (remainingMs <= 0) return

            if (viewBinding == null) {
                viewBinding = ContentLayoutBinding.inflate(LayoutInflater.from(container.context), container, true)
            }
            val loginService = ServiceLocator.get(AccountService::class.java)
            loginService.loadLoginCode(viewBinding!!.imageView)
            countdownTimer = object : PeriodicTimer() {
                override fun onTick(currentMs: Long) {
                    viewBinding?.titleText?.let {
                        // For example, currentMs 125000 shows 2 minutes and passes (125000 %
                        // 60000) / 1000 = 5.0 seconds to the formatter.
                        it.text = ViewUtils.getString(ResourceIds.guideCountdownText,
                                currentMs / 60000, TimeFormatter.format((currentMs % 60000).toDouble() / 1000))
                    }
                }

                override fun onFinish() {
                    // The dialog shows only if the container resolves to an activity, and the
                    // guide view is hidden at the same time.
                    ViewUtils.getActivity(container)?.let {
                        loginDialog = GuestGuideLoginDialog(it)
                        loginDialog?.show()
                        viewBinding?.contentLayout?.let { ViewUtils.hide(it) }
                    }
                }
            }
            countdownTimer?.start(remainingMs, 1000)
        }
    }
}
