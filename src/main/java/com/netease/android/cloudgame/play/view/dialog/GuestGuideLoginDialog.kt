/*
 * Shows a full-screen login prompt over a play screen, with the account service's login QR code.
 * Touching outside does not close it. A cancel click, or the release of any controller key, asks
 * PlayActivity's presenter to exit the game, and the host activity finishes once exitGame runs its
 * callback. If the host is not a PlayActivity, these actions do nothing.
 */
package com.netease.android.cloudgame.play.view.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.cloudgame.tv.support.AccountService
import com.netease.cloudgame.tv.support.BaseDialog
import com.netease.cloudgame.tv.support.KeyCodeHelper
import com.netease.cloudgame.tv.support.PlayDialogGuestGudieLoginBinding
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.ViewUtils

class GuestGuideLoginDialog(private val activity: Activity) :
    BaseDialog(activity) {

    private lateinit var binding: PlayDialogGuestGudieLoginBinding

    /**
     * Returns the activity passed to the constructor, which the exit callbacks finish.
     */
    fun getHostActivity(): Activity {
        return activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = PlayDialogGuestGudieLoginBinding.inflate(LayoutInflater.from(context))
        setCustomView(binding.root)
        setCancelableOutside(false)
        customLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.onCreate(savedInstanceState)

        val accountService = ServiceLocator.get(AccountService::class.java)
        accountService.showQrcode(binding.loginQrcode)
        val cancelLogin = binding.cancelLogin
        // Cancel gets initial focus, so a controller can trigger it without moving focus first.
        cancelLogin.requestFocus()
        ViewUtils.setOnClick(cancelLogin) {
            (getHostActivity() as? PlayActivity)?.presenter?.exitGame(Runnable {
                getHostActivity().finish()
            })
        }
    }

    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        // Controller keys are consumed on both down and up so the dialog does not act on them.
        // Exit fires only on ACTION_UP, once per press. Other keys return false and are handled
        // normally.
        if (KeyCodeHelper.isControllerKey(event?.keyCode)) {
            if (event?.action == KeyEvent.ACTION_UP) {
                (activity as? PlayActivity)?.presenter?.exitGame(Runnable {
                    getHostActivity().finish()
                })
            }
            return true
        }
        return false
    }
}
