/*
 * Runs the play screen of a cloud-game session, from launch through input wiring to error and exit
 * dialogs. bind stores the activity and binding and joins the event bus. startGame builds launch
 * parameters from the view size and stream settings and passes them to the Launcher. On success,
 * the launch listener attaches the returned session to this presenter, the menu and notify views,
 * the queue and a fresh input handler. Later the session's callbacks feed connection, idle,
 * quality and error state into views and bus events. bind must run before anything that reads
 * viewBinding, and release tears down what startGame created.
 */
package com.netease.android.cloudgame.play.presenter

import android.graphics.PointF
import android.os.SystemClock
import android.text.Html
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.android.cloudgame.play.fragment.PlaySpeedDialog
import com.netease.android.cloudgame.play.fragment.RealNameDialog
import com.netease.android.cloudgame.play.handler.PlayInputHandler
import com.netease.android.cloudgame.play.handler.notify.IdleTipView
import com.netease.cloudgame.tv.support.AspectRatio
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.BehaviorReporter
import com.netease.cloudgame.tv.support.BooleanCallback
import com.netease.cloudgame.tv.support.CloudSession
import com.netease.cloudgame.tv.support.CommonSetting
import com.netease.cloudgame.tv.support.ConfigTag
import com.netease.cloudgame.tv.support.DetectRequest
import com.netease.cloudgame.tv.support.DetectStatus
import com.netease.cloudgame.tv.support.DialogManager
import com.netease.cloudgame.tv.support.LaunchParams
import com.netease.cloudgame.tv.support.GameQueue
import com.netease.cloudgame.tv.support.GameTypes
import com.netease.cloudgame.tv.support.IdleTracker
import com.netease.cloudgame.tv.support.InputChannel
import com.netease.cloudgame.tv.support.JsonUtil
import com.netease.cloudgame.tv.support.LaunchDelegate
import com.netease.cloudgame.tv.support.LaunchHandle
import com.netease.cloudgame.tv.support.LaunchListener
import com.netease.cloudgame.tv.support.Launcher
import com.netease.cloudgame.tv.support.LineSwitchService
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.LoginStateChangeEvent
import com.netease.cloudgame.tv.support.Monitor
import com.netease.cloudgame.tv.support.NetworkQuality
import com.netease.cloudgame.tv.support.PcInputHandler
import com.netease.cloudgame.tv.support.PlayLayoutBinding
import com.netease.cloudgame.tv.support.PlayViewModel
import com.netease.cloudgame.tv.support.PointerEventHandler
import com.netease.cloudgame.tv.support.PushCallback
import com.netease.cloudgame.tv.support.QualityChangedEvent
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.TimingEvents
import com.netease.cloudgame.tv.support.TvPushManager
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.ViewUtils
import com.netease.android.cloudgame.tv.R
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Acts as the session's push callback, the video listener and the idle callback. The success path
 * in startGame registers this object with the session, its video and its idle tracker, which is
 * how those callbacks arrive here.
 */
class PlayPresenter : PushCallback, PointerEventHandler.Listener, IdleTracker.Callback {

    /**
     * Nullable so that every dialog path can skip or return when no activity is bound, rather than
     * failing.
     */
    private var activity: AppCompatActivity? = null

    /**
     * lateinit, so startGame, onConnectionChanged and both aspect-ratio helpers throw if they are
     * called before bind.
     */
    private lateinit var viewBinding: PlayLayoutBinding

    /**
     * Replaced on each successful launch. tryStartGame and release call onDestroy on the previous
     * value.
     */
    private var gameDelegate: CloudSession? = null

    /**
     * Released before it is replaced, so only one mobile-game handler is started at a time.
     */
    private var gamingHandler: PlayInputHandler? = null

    private var tvHandler: PcInputHandler? = null

    private var loadingDialog: BaseDialog? = null

    /**
     * Handle returned by Launcher.proceed. It is cancelled before a relaunch and on release, so a
     * stale launch cannot deliver its result.
     */
    private var startRequest: LaunchHandle? = null

    /**
     * Kept by startGame so that tryStartGame can relaunch with the same code and type after a
     * login change or a speed-dialog retry.
     */
    private var gameCode: String? = null

    private var gameType: String? = null

    /**
     * Created lazily on the first successful launch, then reused and re-attached on every later
     * success.
     */
    private var gameQueue: GameQueue? = null

    /**
     * Supplies the requested stream quality and records each successful start.
     */
    private var streamConfig: CommonSetting = CommonSetting()

    fun bind(ac: AppCompatActivity, viewBinding: PlayLayoutBinding) {
        this.viewBinding = viewBinding
        activity = ac

        // start and finish are left empty; only screen changes produce Sentry breadcrumbs.
        TimingEvents.setListener(object : TimingEvents.TimingListener {
            override fun start() {
            }

            override fun finish() {
            }

            override fun onScreenChanged(
                lastScreen: String, screen: String,
                totalTime: Long, changeTime: Long
            ) {
                val breadcrumb = Breadcrumb()
                breadcrumb.category = "TimeKeeping"
                // For example, totalTime 1200, screens A to B and changeTime 300 give "Total:1200,
                // [A]->[B]:300".
                breadcrumb.message = ("Total:" + totalTime + ", [" + lastScreen + "]->[" + screen + "]:" + changeTime)
                breadcrumb.level = SentryLevel.INFO
                Sentry.addBreadcrumb(breadcrumb)
            }
        })

        // This registration is what routes the login-state event to onLoginStateChange; release
        // undoes it.
        EventBusFactory.register(this)
    }

    fun release() {
        // Unregistering first stops a login event from calling tryStartGame while the rest is
        // being torn down.
        EventBusFactory.unregister(this)
        gamingHandler?.release()
        startRequest?.cancel()
        gameQueue?.release()
        gameDelegate?.onDestroy()
    }

    /**
     * Relaunches only in TV mode and only when a code and type were stored by an earlier
     * startGame; otherwise it returns silently.
     */
    fun tryStartGame() {
        val act = activity ?: return
        if (!ViewUtils.isTvMode(act)) {
            return
        }

        val code = gameCode
        val type = gameType
        if (code.isNullOrBlank() || type.isNullOrBlank()) {
            return
        }

        // The pending request and the old session are dropped first, so neither can outlive or
        // race the new launch.
        startRequest?.cancel()
        gameDelegate?.onDestroy()
        // The blank checks above have already rejected null values for both fields.
        startGame(gameCode!!, gameType!!)
    }

    fun setGamingHandler(e: PlayInputHandler?) {
        gamingHandler = e
    }

    fun setTvHandler(f: PcInputHandler?) {
        tvHandler = f
    }

    fun setGameDelegate(d: CloudSession?) {
        gameDelegate = d
    }


    /**
     * Stores the code and type, builds LaunchParams and starts detection. The result arrives
     * asynchronously through the listener below.
     */
    fun startGame(gameCode: String, gameType: String) {
        Logger.info(
            "PlayPresenter",
            "param gameCode = $gameCode, gameType = $gameType, width = ${viewBinding.root.width}, height = ${viewBinding.root.height}")

        this.gameCode = gameCode
        this.gameType = gameType


        val streamParam = LaunchParams()
        streamParam.gameCode = gameCode
        streamParam.gameType = gameType
        // 游戏帧率
        val fps = GameTypes.isLowFps(gameType)
        // Low-fps game types request "30"; every other type requests "high".
        streamParam.fps = if (fps) "30" else "high"

        // 游戏分辨率
        streamParam.width = viewBinding.root.width
        // The size is read when the call is made, and a root that has not been laid out yet
        // reports 0 for both values.
        streamParam.height = viewBinding.root.height
        // Falls back to "high" when no quality is configured.
        streamParam.quality = streamConfig.getQuality() ?: "high"

        val idleDelegate = object : LaunchListener {
            override fun onProgress(status: DetectStatus, waitTime: Int) {
                // Only INIT and PENDING_TICKET produce text. Every other status yields an empty
                // message, and QUEUING, SUCCESS and FAIL also hide the progress view.
                val msg = when (status) {
                    DetectStatus.INIT -> {
                        ViewUtils.show(viewBinding.progressView)
                        ViewUtils.getString(R.string.play_start_tip_checking_queue)
                    }

                    DetectStatus.PENDING_TICKET -> {
                        ViewUtils.getString(R.string.play_start_tip_fetching_ticket)
                    }

                    // 队列状态
                    DetectStatus.QUEUING -> {
                        ViewUtils.hide(viewBinding.progressView)

                        ""
                    }

                    DetectStatus.SUCCESS -> {
                        ViewUtils.hide(viewBinding.progressView)

                        ""
                    }

                    DetectStatus.FAIL -> {
                        ViewUtils.hide(viewBinding.progressView)

                        ""
                    }

                    // 云端正在启动
                    DetectStatus.CLOUD_PC_STARTUP -> {
                        Logger.info("PlayPresenter" ,"handle cloud pc start in tv activity")
                        // The activity is finished here, yet the empty message is still passed to
                        // updateLaunchProgress below.
                        activity?.finish()
                        ""
                    }

                    else -> {
                        ""
                    }
                }
                // Runs for every status, including those with an empty message, together with the
                // reported wait time.
                viewBinding.progressView.updateLaunchProgress(msg, waitTime)
            }

            override fun onResult(
                code: Int,
                message: String,
                gameDelegate: CloudSession?,
                data: String?,
            ) {
                Logger.info(
                    "PlayPresenter",
                    "start game code: $code, message: $message, data: $data"
                )
                // A nonzero code counts as a failure even when a session is returned, and so does
                // a null session with code 0. showStartError then picks the dialog.
                if (code != 0 || gameDelegate == null) {
                    showStartError(code, message, data)
                    return
                }

                if (gameQueue == null) {
                    gameQueue = GameQueue()
                }
                // Attached on every success, including when the queue object was reused from an
                // earlier launch.
                gameQueue?.attach(activity)

                // The new session is stored before it is wired, so the later callbacks and getters
                // see this launch's session.
                setGameDelegate(gameDelegate)
                this@PlayPresenter.gameDelegate?.let { d ->
                    d.setGameDelegate(this@PlayPresenter)
                    d.getVideo()?.setListener(this@PlayPresenter)
                    d.getIdle()?.setCallback(this@PlayPresenter)
                    viewBinding.menuView.bindSession(d)

                    viewBinding.notifyView.attach(d)

                    // Mobile games get a fresh input handler, and the previous one is released first
                    // so two handlers never consume input. Other types get a TvHandler.
                    when (true) {
                        // gameType here is startGame's parameter, not the field. It selects the
                        // mobile-style handler for everything that is not a PC game.
                        !GameTypes.isPcGame(gameType) -> {
                            gamingHandler?.release()
                            // The handler wraps the non-null session passed to onResult together
                            // with the binding, and it is installed on the session's input channel
                            // below.
                            setGamingHandler(PlayInputHandler(gameDelegate, viewBinding))
                            gamingHandler?.start()
                            (gameDelegate.getInput() as? InputChannel)?.setInputHandler(gamingHandler)
                        }
                        else -> {
                            // PC games get a PcInputHandler attached to the session's input
                            // instead of a PlayInputHandler.
                            tvHandler = PcInputHandler(viewBinding)
                            tvHandler?.attachInput(d)
                        }
                    }
                    (gameDelegate.getInput() as? InputChannel)?.setInputMode(3)

                    // The ratio is recorded as a Double string; for example, a 1920x1080 root
                    // gives "1.78".
                    streamConfig.recordStart(gameCode, computeAspectRatio().toString())
                    Monitor.start()
                }
            }

            // Any queue outcome closes the activity; the tag value is only logged.
            override fun onQueuing(queue: ConfigTag) {
                Logger.infoWithArgs(
                    "PlayPresenter",
                    "game start view has handled, ignore queue code",
                    queue.value
                )
                activity?.finish()
            }
        }
        // The chain is LaunchDelegate (root view plus listener), then DetectRequest (params plus
        // delegate), then Launcher.proceed, which returns the cancellable handle.
        val start = LaunchDelegate(viewBinding.root, idleDelegate)
        val detect = DetectRequest(streamParam, start)
        startRequest = Launcher.getInstance().proceed(detect)
    }

    /**
     * Rebroadcasts the session's quality and fps change to bus subscribers as a
     * QualityChangedEvent.
     */
    override fun onEvent(currentQuality: String, currentFps: String) {
        EventBusFactory.post(QualityChangedEvent(currentQuality, currentFps))
    }

    override fun onNotify(event: String, data: JSONObject) {
    }

    override fun onConnectionChanged(connected: Boolean) {
        // The same connected flag goes to all five consumers; handlers and a queue that do not
        // exist yet are skipped.
        ViewUtils.setVisible(viewBinding.loadingView, connected)

        viewBinding.menuView.setLoading(connected)

        gamingHandler?.setLoading(connected)
        tvHandler?.setLoading(connected)
        gameQueue?.setLoading(connected)
    }

    override fun onSync(
        sessionsIdleAct: Long,
        sessionsIdleWarnAct: Long,
        hasActivityTime: Long
    ) {
        // Milliseconds since the last activity, measured on SystemClock.uptimeMillis, so
        // hasActivityTime must be on that same clock.
        val jitter: Long = SystemClock.uptimeMillis() - hasActivityTime
        // The exit threshold is tested first, so it wins when both are exceeded. With idle 600000
        // and warn 540000, an elapsed 560000 shows the countdown and 610000 exits.
        if (jitter >= sessionsIdleAct) {
            EventBusFactory.post(IdleTipView.IdleTipEvent(showCountdown = false, needExitGame = true))
        } else if (jitter >= sessionsIdleWarnAct) {
            EventBusFactory.post(
                IdleTipView.IdleTipEvent(
                    showCountdown = true,
                    needExitGame = false
                )
            )
        } else {
            EventBusFactory.post(
                IdleTipView.IdleTipEvent(
                    showCountdown = false,
                    needExitGame = false
                )
            )
        }
    }

    override fun onBlockChanged(flag: Boolean): Boolean {
        // Always returns false, whatever the flag.
        return false
    }

    override fun onPlayerInfo(permission: String, notified: BooleanCallback) {
        // Every permission request is answered with false.
        notified.onResult(false)
    }

    /**
     * Logs the error, tells the queue, then shows one blocking alert whose text depends on the
     * code. For 510 it only posts a manual exit event, with no dialog.
     */
    override fun onEvent(errorCode: Int, message: String, extra: Any?) {
        Logger.error("PlayPresenter", "gaming error: errorCode: $errorCode, errorMsg: $message")
        gameQueue?.onError()

        // 1208 and 1272 share the same text; unknown codes use the generic string with the code
        // appended in brackets.
        val msg = when (errorCode) {
            0 -> "您已在其他设备上关闭游戏[$errorCode]"
            510 -> {
                EventBusFactory.post(IdleTipView.IdleTipEvent(showCountdown = false, needExitGame = true, manual = true))
                return
            }

            1208 -> "您的体验时长已用完[$errorCode]"

            1272 -> "您的体验时长已用完[$errorCode]"

            1213 -> "由于您太久没回来，游戏已经关闭[$errorCode]"

            2001 -> "您已在其他设备上启动游戏[$errorCode]"
            9000 -> "网络连接错误，请切换网络后重试[$errorCode]"
            else -> ViewUtils.getString(R.string.play_error_unknown) + "[$errorCode]"
        }

        val act = activity
        // The first error creates the alert and later errors only change its text. If no activity
        // is bound when the alert is first needed, the whole method returns without a dialog.
        if (loadingDialog == null) {
            loadingDialog =DialogManager.createAlert(
                    act ?: return,
                    null,
                    msg,
                    ViewUtils.getString(R.string.common_confirm_zh),
                    null,
                    {
                        // For every code except 2001, the session is quit and the activity
                        // finishes in quitGame's callback. For 2001 the activity finishes
                        // directly.
                        if (tryCloseFromError(errorCode)) {
                            exitGame {
                                act.finish()
                            }
                        } else {
                            act.finish()
                        }
                    },
                    null
                )
                .cancelable(false)
        } else {
            loadingDialog?.updateMessage(msg)
        }

        loadingDialog?.show()
    }

    private fun tryCloseFromError(errorCode: Int): Boolean {
        // Only 2001 skips quitting the session before the activity closes.
        return when (errorCode) {
            2001 -> false

            else -> true
        }

    }

    /**
     * Relaunches after a login change when the user is logged in; tryStartGame's own TV-mode and
     * stored-code checks still apply.
     */
    @Subscribe("on_login_state_change")
    fun onLoginStateChange(event: LoginStateChangeEvent) {
        if (ApiVersionHelper.isLoggedIn()) {
            tryStartGame()
        }
    }

    /**
     * For example, 1920x1080 gives 177.78, which rounds to 178 and returns 1.78. A zero width or
     * height uses 177.78, which also returns 1.78.
     */
    private fun computeAspectRatio(): Double {
        // Rounding the hundredfold ratio keeps two decimal places in the result.
        val ratio: Double = if (viewBinding.root.width > 0) {
            if (viewBinding.root.height > 0) {
                (viewBinding.root.width * 100.0 / viewBinding.root.height).roundToInt().toDouble()
            } else {
                (177.77777777777777).roundToInt().toDouble()
            }
        } else {
            (177.77777777777777).roundToInt().toDouble()
        }

        return ratio / 100.0
    }

    /**
     * Unlike computeAspectRatio, this falls back to "16:9" when either dimension is not positive.
     */
    fun getAspectRatioString(): String {
        val width = viewBinding.root.width
        val height = viewBinding.root.height
        return if (width > 0 && height > 0) {
            AspectRatio.toRatioString(width, height)
        } else {
            (("16:9"))
        }
    }

    fun showExitDialog(f: Runnable?) {
        val event = TvPushManager.getInstance().getPushState()
        // Playing time above the configured threshold, 300 seconds by default, picks the
        // profit-choice text. Shorter sessions use the configured short-play text, or the default
        // string when that is blank.
        val config = if (event.getPlayingSeconds() > Monitor.getInt("exitgame_room_recommend", "time", 5*60)) {
            ViewUtils.getString(R.string.play_exit_tip_profit_choice)
        } else {
            val configTip = Monitor.getString("exit_game", "short_play_time")
            if (configTip.isNullOrBlank()) {
                ViewUtils.getString(R.string.play_exit_tip_continue_exit)
            } else {
                configTip
            }
        }

        val act = activity
        if (act != null) {
            // Only the confirm action exits, through exitGame(f); the dialog can be cancelled.
            // Nothing is shown without an activity.
            DialogManager.createConfirm(
                    act,
                    ViewUtils.getString(R.string.play_exit_game),
                    config,
                    {
                        exitGame(f)
                    },
                    null
                ).cancelable(true)
                .show()
        }
    }

    private fun showExitCloudPcDialog(f: Runnable?) {
        val act = activity
        if (act != null) {
            val msg = Monitor.getString(
                    "PCgame_free_time",
                    "exitcloudpc_nodrive_tv",
                    ViewUtils.getString(R.string.play_exit_tip_cloud_pc_effect)
            )
            // The first action opens the PC VIP page without exiting; the second exits through
            // exitGame(f).
            DialogManager.createChoice(
                    act,
                    ViewUtils.getString(R.string.play_exit_cloud_pc_title),
                    msg,
                    ViewUtils.getString(R.string.play_exit_pc_no_close),
                    ViewUtils.getString(R.string.play_exit_pc_immediate_close),
                    {
                        ServiceLocator.get(LineSwitchService::class.java)
                            .openPcVipPage(act, "run", "cloud-pc", true, null, null)
                    },
                    {
                        exitGame(f)
                    }
                )
                .show()
        }
    }

    /**
     * Chooses among three exit dialogs: a cloud-PC expiry choice, a tag-based alert for
     * single-player games, or the standard exit dialog. Each one exits through exitGame(b).
     */
    fun confirmExit(b: Runnable?) {
        val event = TvPushManager.getInstance().getPushState()
        val exitFlag = event.getPlayingSeconds()

        val act = activity
        // ViewModelLazy resolves from the activity's ViewModelStore, so repeated calls get the
        // same PlayViewModel for that activity.
        val noticeViewModel: PlayViewModel? = act?.let {
            ViewModelLazy(
                viewModelClass = PlayViewModel::class,
                storeProducer = {
                    it.viewModelStore
                },
                factoryProducer = {
                    it.defaultViewModelProviderFactory
                }
            ).value
        }


        if (noticeViewModel != null) {
            // For cloud PC, user info decides between the two dialogs; a failed request falls back
            // to the standard one.
            if (GameTypes.isCloudPc(gameCode)) {
                // cloud pc 退出对话框
                ApiVersionHelper.requestUserInfo(
                    object : ApiVersionHelper.UserInfoCallback {
                        override fun onSuccess(userInfo: UserInfo) {
                            val hasCloudPC = userInfo.cloudPc != null
                            // Counts as expired only when the user has a cloud PC and that PC
                            // reports expiry.
                            val cloudPcExpired = hasCloudPC && userInfo.isCloudPcExpired()
                            if (cloudPcExpired) {
                                showExitCloudPcDialog(b)
                            } else {
                                showExitDialog(b)
                            }
                        }

                        override fun onFailure(msg: String?) {
                            // 获取失败展示普通退出弹窗
                            showExitDialog(b)
                        }
                    }
                )
            } else {
                noticeViewModel.fetchGameInfo { gameInfo ->
                    if (gameInfo != null) {
                        val tags = gameInfo.getTags()
                        // Applies only to games tagged "单机" that have played for more than 300
                        // seconds.
                        if (tags != null && tags.contains("单机") && exitFlag > 300) {
                            activity?.let {
                                DialogManager.createAlert(
                                        it,
                                        ViewUtils.getString(R.string.play_exit_game),
                                        Html.fromHtml(ViewUtils.getString(R.string.play_exit_tip_forget_play_op)),
                                        "确定退出",
                                        "去操作",
                                        {
                                            exitGame(b)
                                        },
                                        null
                                    )
                                    .show()
                            }
                            // Returns from the lambda only, so the standard dialog below is
                            // skipped for this case.
                            return@fetchGameInfo
                        }
                    }
                    showExitDialog(b)
                }
            }
        } else {
            showExitDialog(b)
        }
    }

    fun exitGame(runnable: Runnable?) {
        // With a session, quitGame receives the runnable; with no session, the runnable runs
        // immediately.
        gameDelegate?.quitGame(runnable)
                ?: runnable?.run()

        val act = activity as? PlayActivity
        // The exit is reported in every case, and game_code is null when the activity is not a
        // PlayActivity.
        BehaviorReporter.reportEventWithParams("exit_game", mapOf("game_code" to act?.gameCode))
    }

    private fun showStartError(code: Int, message: String, data: String?) {
        // For example, a code of 1000 with message "busy" becomes "busy[1000]". 1409, 1251 and
        // 1505 share the PC-closing text.
        val msg = when (code) {
            1208 -> {
                // 已超过云游时长
                Logger.info("PlayPresenter", "game start view has handled, ignore launch_no_time code")
                ViewUtils.getString(R.string.start_tip_no_time) + "[$code]"
            }

            1409, 1251, 1505 -> ViewUtils.getString(R.string.start_tip_pc_closing) + "[$code]"
            else -> "$message[$code]"
        }


        // 1912 opens the real-name dialog, and 9021 or 9022 opens the speed dialog; neither of
        // these finishes the activity.
        when (code) {
            // 需要实名认证
            1912 -> {
                activity?.let {
                    val realNameDialog = RealNameDialog(it, message)
                    realNameDialog.show()
                }
            }

            9021, 9022 -> {
                // network degrade
                val networkQuality = JsonUtil.fromJson(data, NetworkQuality::class.java)
                if (networkQuality != null) {
                    activity?.let {
                        val dialog = PlaySpeedDialog(
                                it, networkQuality
                        ) {
                            // The retry relaunches with the stored code and type through
                            // tryStartGame.
                            tryStartGame()
                        }
                        dialog.show()
                    }
                }
            }

            else -> {
                val act = activity ?: return
                // The alert cannot be cancelled, so the only way out is the confirm action, which
                // finishes the activity.
                DialogManager.createAlert(
                        act,
                        null,
                        msg,
                        ViewUtils.getString(R.string.common_confirm_zh),
                        null,
                        {
                            act.finish()
                        },
                        null
                    ).cancelable(false)
                    .show()
            }
        }
    }

    /**
     * Pointer events are accepted and ignored.
     */
    override fun onPointer(action: Int, point: PointF?) {
    }

    /**
     * These return live references that stay null until the matching setter or launch runs and
     * change on each relaunch.
     */
    fun getGameDelegate() = gameDelegate

    fun getGamingHandler() = gamingHandler

    fun getStreamConfig() = streamConfig

    fun getTvHandler() = tvHandler

    fun getDelegate() = gameDelegate
}
