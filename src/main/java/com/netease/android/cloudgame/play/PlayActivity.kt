/*
 * Hosts a cloud game session. onCreate reads the game code and type from the launching intent and
 * finishes at once if either is blank. Otherwise it hands both to the view model and a
 * PlayPresenter, then starts the game on a posted callback. Lifecycle callbacks are forwarded to
 * the presenter's game delegate. Key events go through a fixed chain (overlay fragment, volume
 * keys, menu and start handlers, TV handler) before default dispatch, and back presses work
 * through the menu, the back stack and exit confirmation.
 */
package com.netease.android.cloudgame.play

import android.content.Intent
import android.os.Bundle
import android.view.InputEvent
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.activity.viewModels

import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.android.cloudgame.play.presenter.PlayPresenter
import com.netease.cloudgame.tv.support.Availability
import com.netease.cloudgame.tv.support.BehaviorReporter
import com.netease.cloudgame.tv.support.ButtonIds
import com.netease.cloudgame.tv.support.DeviceHub
import com.netease.cloudgame.tv.support.FragmentHost
import com.netease.cloudgame.tv.support.GameTypes
import com.netease.cloudgame.tv.support.KeyEventListener
import com.netease.cloudgame.tv.support.KeyPressHandler
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.PlayLayoutBinding
import com.netease.cloudgame.tv.support.PlayViewModel
import com.netease.cloudgame.tv.support.ViewUtils

@Route(path = "/play/PlayActivity")
class PlayActivity : FragmentHost(), KeyEventListener {
    companion object {
        const val EXTRA_GAME_CODE = "game_code"
        const val EXTRA_GAME_TYPE = "game_type"
    }

    lateinit var mViewBinding: PlayLayoutBinding
    /**
     * Stays null when onCreate finishes early on bad extras, which is why every lifecycle and
     * input method reaches it through a safe call.
     */
    var presenter: PlayPresenter? = null
        private set
    private val viewModel by viewModels<PlayViewModel>()
    var gameCode: String? = null
        private set
    var gameType: String? = null
        private set
    /**
     * One-shot flags, so each of the two input-usage reports is sent at most once per activity
     * instance.
     */
    private var handleUsed = false
    private var remoteUsed = false

    /**
     * Both handlers take this activity as their listener. The menu handler is always consulted,
     * but the start-button handler only for supported game types.
     */
    private val menuKeyListener = KeyPressHandler(KeyEvent.KEYCODE_MENU, this)
    private val startKeyListener =
        KeyPressHandler(KeyEvent.KEYCODE_BUTTON_START, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = PlayLayoutBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        val code = intent.getStringExtra(EXTRA_GAME_CODE)
        gameType = intent.getStringExtra(EXTRA_GAME_TYPE)
        // Example: an intent with a code but no type gets null from getStringExtra, so
        // isNullOrBlank is true and the activity finishes before any presenter exists.
        if (code.isNullOrBlank() || gameType.isNullOrBlank()) {
            Logger.warn("PlayActivity", "param game code or game type error, end this launch")
            finish()
            return
        }
        gameCode = code
        viewModel.setGameCode(code)
        viewModel.setGameType(gameType)
        mViewBinding.progressView.setGameType(gameType)
        presenter = PlayPresenter().also { it.bind(this, mViewBinding) }
        // Posting defers startGame until after onCreate returns. The elvis fallback is needed
        // because the mutable property cannot be smart-cast inside the lambda.
        mViewBinding.root.post {
            presenter?.startGame(code, gameType ?: "mobile")
        }
        viewModel.fetchGameInfo()
    }

    override fun onResume() {
        presenter?.getGameDelegate()?.onResume()
        super.onResume()
    }

    override fun onPause() {
        presenter?.getGameDelegate()?.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter?.getGameDelegate()?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        presenter?.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter?.getGameDelegate()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleControllerKey(event: KeyEvent?): Boolean {
        if (event == null) {
            return false
        }
        // Menu is checked before start, so a menu key consumed here never reaches the start
        // handler or the later dispatch steps.
        if (menuKeyListener.handleKeyEvent(event)) {
            return true
        }
        if (GameTypes.isSupported(viewModel.getGameType()) && startKeyListener.handleKeyEvent(event)) {
            return true
        }
        return false
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(ButtonIds.buttonId)
        // A fragment in the button container that reports itself available swallows the back press
        // entirely.
        if (fragment is Availability) {
            if (fragment.isAvailable()) {
                return
            }
        }
        // With an empty back stack, back first closes an open menu. Only a later press asks to
        // exit, and finish waits for the confirmation callback and for the activity still being
        // alive.
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (mViewBinding.menuView.mPlayMenuPresenter.isShowing()) {
                mViewBinding.menuView.mPlayMenuPresenter.dismiss()
            } else {
                presenter?.confirmExit { if (ViewUtils.isActivityAlive(this)) finish() }
            }
            return
        }
        // With exactly one entry, the menu is collapsed before the default handler pops that
        // entry.
        if (supportFragmentManager.backStackEntryCount == 1) {
            // 菜单可见时收起
            if (mViewBinding.menuView.mPlayMenuPresenter.isShowing()) {
                mViewBinding.menuView.mPlayMenuPresenter.collapse()
            }
        }
        super.onBackPressed()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // While a fragment occupies the button container, keys skip the controller handlers, the
        // TV handler and usage tracking, and go straight to default dispatch.
        if (supportFragmentManager.findFragmentById(ButtonIds.buttonId) != null) {
            return super.dispatchKeyEvent(event)
        }
        // Volume keys return false here without being dispatched to this activity's views.
        if (event?.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || event?.keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false
        }
        if (handleControllerKey(event)) {
            return true
        }
        if (presenter?.getTvHandler()?.onKeyEvent(event) == true) {
            return true
        }
        // Only keys that no earlier step consumed reach this line, so consumed keys are never
        // counted as remote or gamepad usage.
        trackInputUsage(event)
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        trackInputUsage(event)
        return super.dispatchGenericMotionEvent(event)
    }

    private fun trackInputUsage(event: InputEvent?) {
        if (!remoteUsed && DeviceHub.isRemoteStick(event?.device)) {
            remoteUsed = true
            BehaviorReporter.reportEvent("remote_used")
        }
        if (!handleUsed && DeviceHub.isGamepad(event?.device)) {
            handleUsed = true
            BehaviorReporter.reportEventWithParams("handle_used", mapOf("type" to 0))
        }
    }

    override fun onKeyEvent(event: KeyEvent?) {
    }

    override fun onKeyDown(keyCode: Int) {
        // Only the menu key switches the input mode, and other key codes do nothing here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            presenter?.getGamingHandler()?.switchInputMode()
        }
    }

    override fun onKeyUp(keyCode: Int) {
        // Toggles the menu for any key code passed in, unlike onKeyDown, which checks for the menu
        // key.
        mViewBinding.menuView.mPlayMenuPresenter.toggle()
    }
}
