/*
 * Runs the in-game overlay menu inside the given FrameLayout. It inflates the menu once, wires
 * focus, click and navigation routes, and switches visibility while remembering which row had
 * focus. Data arrives three ways: the global event bus delivers user info, trial time, input-mode
 * toggles and hide requests; the CloudSession passed to setController reports stats through
 * updateStateData; and show() posts requests whose callbacks feed the same handlers. The view
 * model's game type splits behaviour between PC and non-PC games throughout, and views stay
 * untouched until attach() inflates them.
 */
package com.netease.android.cloudgame.play.presenter

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.android.cloudgame.play.view.PlayPcInputModeContent
import com.netease.cloudgame.tv.support.AppStats
import com.netease.cloudgame.tv.support.AppStatsEvent
import com.netease.cloudgame.tv.support.ButtonIds
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.CloudSession
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.GameTimeRemain
import com.netease.cloudgame.tv.support.GameTypes
import com.netease.cloudgame.tv.support.LineSwitchService
import com.netease.cloudgame.tv.support.MoreRes
import com.netease.cloudgame.tv.support.PaymentBallHandler
import com.netease.cloudgame.tv.support.PlayMenuBinding
import com.netease.cloudgame.tv.support.PlayMenuViewModel
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.PcInputHandler
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.VideoSession
import com.netease.cloudgame.tv.support.findActivity
import com.netease.cloudgame.tv.support.getActivity
import com.netease.cloudgame.tv.support.getColor
import com.netease.cloudgame.tv.support.getDimensionPixelSize
import com.netease.cloudgame.tv.support.getString
import com.netease.cloudgame.tv.support.getViewModelStoreOwner
import com.netease.cloudgame.tv.support.hide
import com.netease.cloudgame.tv.support.setOnClick
import com.netease.cloudgame.tv.support.setVisible
import com.netease.cloudgame.tv.support.show
import com.netease.cloudgame.tv.support.gameType
import com.netease.cloudgame.tv.support.observeGameInfo

class PlayMenuPresenter(val container: FrameLayout) : VideoSession.StateCallback {

    /**
     * Declaration order matters here. updateSelection compares these ordinals with each row's
     * index in menuViews, so the first six entries must keep the same order as that array.
     * USER_TIME_INFO has no slot in it.
     */
    enum class MenuItem {
        OPERATION,
        QUALITY,
        VIRTUAL_HANDLER,
        PC_INPUT_MODE,
        OPERATE_INSTRUCTION,
        EXIT,
        USER_TIME_INFO
    }

    /**
     * Posted to the global bus to close the menu, and handled by onHideMenu.
     */
    class HideMenuEvent

    /**
     * Scoped to the container's ViewModelStoreOwner when one is found, using that owner's default
     * factory if it has one. Otherwise it falls back to a new ViewModelStore and the
     * application-wide AndroidViewModelFactory.
     */
    private val viewModel by ViewModelLazy(
        PlayMenuViewModel::class,
        {
            (container.getViewModelStoreOwner()?.viewModelStore ?: ViewModelStore())
        },
        {
            (container.getViewModelStoreOwner() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: ViewModelProvider.AndroidViewModelFactory.getInstance(CGApp.application)
        }
    )

    /**
     * Stays null until ensureInflated runs, so every view update made before attach is skipped.
     */
    private var binding: PlayMenuBinding? = null
    /**
     * Focusable rows in MenuItem ordinal order; each row's index is what its focus listener passes
     * to updateSelection.
     */
    private var menuViews: Array<View>? = null

    /**
     * When true, show() moves focus to the operation row and records it before the normal restore,
     * then clears the flag.
     */
    private var focusPending = false
    private var menuListener: PcInputHandler? = null
    /**
     * Tracks visibility separately from the view, so repeated show() or hide() calls do nothing.
     */
    private var shown = false
    val isShown
        get() = shown

    /**
     * Inflates before registering, so handlers reached through the bus can find the menu views.
     */
    fun attach() {
        ensureInflated()
        EventBusFactory.GLOBAL.register(this)
    }

    /**
     * Releases the stream config of the PlayActivity presenter, if the container sits in one, then
     * stops bus delivery. The inflated views and binding are kept, so a later attach reuses them.
     */
    fun detach() {
        val activity = container.findActivity() as? PlayActivity
        activity?.presenter?.getStreamConfig()?.release()
        EventBusFactory.GLOBAL.unregister(this)
    }

    /**
     * The listener must be stored first, because updatePcInputModeText ends by calling
     * setKeyboardEnabled(true) on it. The toggle content is switched to keyboard to match that
     * label.
     */
    fun setMenuListener(listener: PcInputHandler) {
        menuListener = listener
        binding?.playMenuPcToggleInputContent?.run {
            selectKeyboard()
        }
        updatePcInputModeText(true)
    }

    /**
     * Does nothing while the menu is hidden or not yet inflated.
     */
    fun requestRootFocus() {
        if (binding != null && shown) {
            binding!!.root.requestFocus()
            // request focus first, then try restore focus
            binding!!.root.restoreFocus()
        }
    }

    private var controller: CloudSession? = null
    /**
     * The quality panel only receives the controller if the menu is already inflated. Registering
     * as the state callback routes the session's stats to updateStateData.
     */
    fun setController(controller: CloudSession) {
        this.controller = controller
        binding?.playMenuQualityContent?.setController(controller)
        controller.setStateCallback(this)
    }

    /**
     * Returns silently before attach, whatever the shown flag says.
     */
    fun toggle() {
        if (binding == null) {
            // not ready.
            return
        }
        if (shown) {
            hide()
        } else {
            show()
        }
    }

    private var userInfo: UserInfo? = null
    private var trialRemain: GameTimeRemain? = null

    /**
     * For non-PC games the timer depends on whether the game info marks the game coin-only, so the
     * update runs inside a game-info observer. The callback reads the cached fields when it runs.
     * PC games update the timer directly.
     */
    @Subscribe("on_user_info")
    fun on(userInfo: UserInfo) {
        this.userInfo = userInfo
        if (!GameTypes.isPcGame(viewModel.gameType)) {
            viewModel.observeGameInfo { info ->
                binding?.playMenuUserInfo?.updateCoinModeTimer(info?.isPcCoinOnly() == true, this.userInfo, trialRemain)
            }
        } else {
            binding?.playMenuUserInfo?.updateTimerInfo(this.userInfo, trialRemain)
        }
    }

    /**
     * Mirrors the user-info handler. Both cached values are always passed together, so whichever
     * event arrives second completes the display.
     */
    @Subscribe("on_trial_remain")
    fun on(trialRemain: GameTimeRemain) {
        this.trialRemain = trialRemain
        if (!GameTypes.isPcGame(viewModel.gameType)) {
            viewModel.observeGameInfo { info ->
                binding?.playMenuUserInfo?.updateCoinModeTimer(info?.isPcCoinOnly() == true, userInfo, this.trialRemain)
            }
        } else {
            binding?.playMenuUserInfo?.updateTimerInfo(userInfo, this.trialRemain)
        }
    }

    @Subscribe("on_pc_input_way_toggle")
    fun on(event: PlayPcInputModeContent.InputModeEvent) {
        updatePcInputModeText(event.enabled)
    }

    @Subscribe("on_hide_menu")
    fun onHideMenu(event: HideMenuEvent) {
        hide()
    }

    /**
     * Stats are rebroadcast as AppStatsEvent every time, but the text is only rebuilt while the
     * region view is attached to a window. Example: a blank name gives one line, with first-seen
     * and last-seen separated by four spaces; a non-blank name adds a region line above it.
     */
    override fun updateStateData(stateData: AppStats) {
        EventBusFactory.GLOBAL.post(AppStatsEvent(stateData))
        binding?.apply {
            if (!ViewCompat.isAttachedToWindow(playMenuRegionView)) {
                return
            }
            playMenuRegionView.text = StringBuilder().apply {
                if (stateData.name.isNullOrBlank().not()) {
                    append(getString(StringRes.regionNameFormat, stateData.name)).append('\n')
                }
                append(getString(StringRes.firstSeenFormat, stateData.firstSeen))
                append("    ")
                append(getString(StringRes.lastSeenFormat, stateData.lastSeen))
            }
        }
    }

    /**
     * Idempotent: once binding exists, later calls return at once.
     */
    private fun ensureInflated() {
        if (binding != null) {
            return
        }

        // Passing true adds the menu to the container right away; the last step of this method
        // hides it.
        binding = PlayMenuBinding.inflate(LayoutInflater.from(container.context), container, true)
        menuViews = binding!!.run {
            arrayOf(
                playMenuOperationView,
                playMenuQualityView,
                playMenuVirtualHandleView,
                playMenuPcToggleInputMode,
                playMenuOperateInstructionView,
                playMenuExitView
            )
        }
        // A row that gains focus selects itself and reveals its content panel. A row that loses
        // focus sets the user-info view's selected state to whether that view now holds focus.
        menuViews?.forEachIndexed { index, v ->
            v.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    updateSelection(index)
                } else {
                    binding?.playMenuUserInfo?.isSelected = binding?.playMenuUserInfo?.hasFocus() == true
                }
            }
        }

        // Explicit focus routes link the rows to their content panels and to the user-info block
        // above.
        binding!!.playMenuOperationView.nextFocusUpId = ButtonIds.userInfo
        binding!!.playMenuOperationView.nextFocusRightId = ButtonIds.operationContent
        binding!!.playMenuQualityView.nextFocusRightId = ButtonIds.qualityContent

        // Game type is read once here to shape the layout; the click handlers below read it again
        // at click time.
        val isPcGame = GameTypes.isPcGame(viewModel.gameType)
        binding!!.playMenuOperationContent.setGameType(isPcGame)
        if (isPcGame) {
            // the PC input toggle is only shown for PC games
            show(binding!!.playMenuPcToggleInputMode)
            binding!!.playMenuQualityView.nextFocusDownId = ButtonIds.pcInputMode
            binding!!.playMenuVirtualHandleView.nextFocusUpId = ButtonIds.virtualHandleUpTarget
        } else {
            hide(binding!!.playMenuPcToggleInputMode)
        }

        // Each click handler hides the menu first, then acts.
        binding!!.playMenuOperateInstructionView.setOnClick {
            hide()
            if (GameTypes.isPcGame(viewModel.gameType)) {
                (container.getActivity() as? PlayActivity)?.presenter?.getGamingHandler()?.updateDialogState()
            } else {
                menuListener?.setMenuShown(false)
            }
        }
        // The activity only finishes through the Runnable handed to confirmExit, so declining
        // leaves the game running.
        binding!!.playMenuExitView.setOnClick {
            hide()
            (container.findActivity() as? PlayActivity)?.let { activity ->
                activity.presenter?.confirmExit(Runnable {
                    activity.finish()
                })
            }
        }
        // For PC games this resets the gaming handler's input mode; otherwise it tells the TV
        // handler to skip its next show.
        binding!!.playMenuVirtualHandleView.setOnClick {
            hide()
            val activity = it.getActivity() as? PlayActivity
            if (GameTypes.isPcGame(viewModel.gameType)) {
                activity?.presenter?.getGamingHandler()?.resetInputMode()
            } else {
                activity?.presenter?.getTvHandler()?.markSkipNextShow()
            }
        }
        // This handler and the expiry-date one below open the same scene, chosen by game type.
        binding!!.playMenuUserInfo.setOnClick {
            hide()
            if (GameTypes.isPcGame(viewModel.gameType)) {
                ServiceLocator.getService(LineSwitchService::class.java).showPcSelectOrBuyOrTimePackGameScene(it.context, inGame = true)
            } else {
                ServiceLocator.getService(LineSwitchService::class.java).showSelectOrBuyOrTimePackGameScene(it.context, "run", inGame = true)
            }
        }
        binding!!.playMenuUserInfo.mViewBinding.playMenuVipUltimateExpireDate.setOnClick {
            hide()
            if (GameTypes.isPcGame(viewModel.gameType)) {
                ServiceLocator.getService(LineSwitchService::class.java).showPcSelectOrBuyOrTimePackGameScene(it.context, inGame = true)
            } else {
                ServiceLocator.getService(LineSwitchService::class.java).showSelectOrBuyOrTimePackGameScene(it.context, "run", inGame = true)
            }
        }
        binding!!.root.setVisible(false)
    }

    /**
     * One row is selected for each valid ordinal. For example, index 1 selects only the quality
     * row, shows the quality panel, and hides the operation and PC input panels. An index outside
     * 0..5 clears every row and panel.
     */
    private fun updateSelection(selected: Int) {
        val binding = this.binding ?: return
        binding.playMenuOperationView.isSelected = selected == MenuItem.OPERATION.ordinal
        binding.playMenuQualityView.isSelected = selected == MenuItem.QUALITY.ordinal
        binding.playMenuVirtualHandleView.isSelected = selected == MenuItem.VIRTUAL_HANDLER.ordinal
        binding.playMenuPcToggleInputMode.isSelected = selected == MenuItem.PC_INPUT_MODE.ordinal
        binding.playMenuOperateInstructionView.isSelected = selected == MenuItem.OPERATE_INSTRUCTION.ordinal
        binding.playMenuExitView.isSelected = selected == MenuItem.EXIT.ordinal

        binding.playMenuOperationContent.setVisible(binding.playMenuOperationView.isSelected)
        binding.playMenuQualityContent.setVisible(binding.playMenuQualityView.isSelected)
        binding.playMenuPcToggleInputContent.setVisible(binding.playMenuPcToggleInputMode.isSelected)
    }

    /**
     * restoreFocus can leave nothing focused, for example on the first show. In that case the
     * fallback focuses the operation row and records it as the remembered focus.
     */
    private fun show() {
        if (binding == null || shown) {
            // not ready or already shown
        } else {
            if (focusPending) {
                binding?.playMenuOperationView?.requestFocus()
                binding?.root?.rememberFocus()
                // reset focusPending.
                focusPending = false
            }
            shown = true
            binding?.root?.let {
                it.setVisible(true)
                it.restoreFocus()
                if (it.hasFocus().not()) {
                    binding?.playMenuOperationView?.requestFocus()
                    it.rememberFocus()
                }
            }

            // send callback, after shown.
            EventBusFactory.GLOBAL.post(PaymentBallHandler.TrialRemainEvent { if (it != null) on(it) })
            EventBusFactory.GLOBAL.post(PaymentBallHandler.UserInfoEvent { if (it != null) on(it) })
        }
    }

    /**
     * Focus is remembered before the root is hidden, so the next show returns to the same row.
     */
    fun hide() {
        if (binding == null || !shown) {
            // not ready or already hidden
        } else {
            shown = false
            binding?.root?.rememberFocus()
            binding?.root?.setVisible(false)
        }
    }

    /**
     * Builds a two-line label: the title coloured along its full length, then one of two fixed
     * mode labels sized by the input-mode dimension. The listener's keyboard flag is set even when
     * the menu is not inflated.
     */
    private fun updatePcInputModeText(usePcMouse: Boolean) {
        binding?.playMenuPcToggleInputMode?.also {
            it.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            val titleStr = SpannableStringBuilder(getString(StringRes.pcInputModeTitle))
            titleStr.setSpan(
                ForegroundColorSpan(getColor(MoreRes.inputModeTitleColor)),
                0,
                titleStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val modeStr = SpannableString(if (usePcMouse) "模拟键鼠" else "手柄输入")
            modeStr.setSpan(
                AbsoluteSizeSpan(getDimensionPixelSize(DimenRes.inputModeTextSize)),
                0,
                modeStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val finalText = titleStr.append('\n').append(modeStr)
            it.text = finalText
        }
        menuListener?.setKeyboardEnabled(usePcMouse)
    }

    // The names PlayActivity uses: back closes the shown menu.
    fun isShowing() = shown

    /**
     * Like collapse below, an alias of hide that follows the same no-op rules.
     */
    fun dismiss() = hide()

    fun collapse() = hide()

    companion object
}
