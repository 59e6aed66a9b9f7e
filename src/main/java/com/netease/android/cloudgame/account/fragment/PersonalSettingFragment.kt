/*
 * Shows the signed-in user's profile and a set of setting entries on a key-driven TV screen, and
 * handles logout. When the view is created, the fragment wires the key and click handlers and then
 * asks for user info. On success that info is bound to the views; on failure the fragment falls
 * back to the locally cached user info. Logout first needs a confirm dialog, then sends a request
 * to the current-token endpoint. Success and error both clear the stored user info and post the
 * same three global events.
 */
package com.netease.android.cloudgame.account.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.netease.android.cloudgame.account.AccountPlugin
import com.netease.android.cloudgame.account.dialog.AccountDestroyConfirmDialog
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.cloudgame.tv.support.AgreementOpener
import com.netease.cloudgame.tv.support.RequestCallback
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.BaseDataModel
import com.netease.cloudgame.tv.support.BaseFragment
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.ColorRes
import com.netease.cloudgame.tv.support.ConfirmDialog
import com.netease.cloudgame.tv.support.FragmentHost
import com.netease.cloudgame.tv.support.FragmentPersonalSettingBinding
import com.netease.cloudgame.tv.support.GamesPlayingRequest
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.ImageRequestBuilder
import com.netease.cloudgame.tv.support.KeyCodeChecker
import com.netease.cloudgame.tv.support.LoginStateChangeEvent
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.PlayingStateClearedEvent
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.SessionClearedEvent
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.ViewUtils
import org.json.JSONObject

class PersonalSettingFragment : BaseFragment() {
    private lateinit var mBinding: FragmentPersonalSettingBinding
    /**
     * Event down time of the first confirm-key press on the privacy entry. It stays 0 until a
     * press is seen, and the positive check on key-up relies on that.
     */
    private var keyDownTime: Long = 0

    /**
     * A null model leaves the views as they are. The avatar loads only while a context exists, and
     * the placeholder colour covers both loading and error. When the nickname is blank, the phone
     * number moves into the nickname slot and the phone row is hidden, so the number is not shown
     * twice.
     */
    private fun bindUserInfo(userInfoModel: UserInfo?) {
        userInfoModel ?: return
        context?.let {
            ImageLoaderHolder.loader.load(
                it,
                mBinding.avatar,
                ImageRequestBuilder(userInfoModel.avatar, ColorRes.avatarPlaceholder, ColorRes.avatarPlaceholder)
            )
        }
        if (!userInfoModel.nickname.isNullOrBlank()) {
            mBinding.nickname.text = userInfoModel.nickname
            mBinding.phone.text = userInfoModel.phone
        } else {
            mBinding.nickname.text = userInfoModel.phone
            ViewUtils.hide(mBinding.phone)
        }
        // The phone number is read when the entry is clicked, from the model captured here. A
        // blank number or a detached fragment shows a toast instead of the dialog, so
        // requireActivity below cannot throw.
        ViewUtils.onClick(mBinding.accountDestroy) {
            val phone = userInfoModel.phone
            if (phone.isNullOrBlank() || activity == null) {
                ToastUtils.showToast(StringRes.accountDestroyUnavailable)
                return@onClick
            }
            val hostActivity = requireActivity()
            AccountDestroyConfirmDialog(hostActivity, phone).show()
        }
        // Without a valid cloud PC the entry is hidden and focus goes to the privacy entry. This
        // keeps focus on a visible view for key navigation.
        if (userInfoModel.cloudPc == null || userInfoModel.isCloudPcExpired()) {
            ViewUtils.hide(mBinding.gotoCloudPcSetting)
            mBinding.gotoPrivacyProtocol.requestFocus()
        } else {
            ViewUtils.show(mBinding.gotoCloudPcSetting)
            ViewUtils.onClick(mBinding.gotoCloudPcSetting) {
                (activity as? FragmentHost)?.showFragment(CloudPcSettingFragment())
            }
            mBinding.gotoCloudPcSetting.requestFocus()
        }
    }

    /**
     * The request is bound to this fragment with attach before it runs. LogoutCallback handles the
     * result.
     */
    private fun logout() {
        CurrentTokenRequest(UrlBuilder.build("/api/v2/tokens/@current"))
            .setCallback(LogoutCallback())
            .attach(this)
            .execute()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The third argument is false because the fragment framework adds the returned root to the
        // container itself.
        mBinding = FragmentPersonalSettingBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Holding the confirm key on the privacy button for more than 3 seconds triggers the account plugin action
        mBinding.gotoPrivacyProtocol.setOnKeyListener { _, keyCode, event ->
            if (KeyCodeChecker.isConfirmKey(keyCode)) {
                // Only the first down event sets the timestamp, so auto-repeat events while the
                // key is held do not move the start. For example, down at 1000 and up at 4500
                // gives 3500, which is over 3000 and triggers the action.
                if (event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN) {
                    keyDownTime = event.getDownTime()
                } else if (event.action == KeyEvent.ACTION_UP
                    && keyDownTime > 0
                    && event.getEventTime() - keyDownTime > 3000
                ) {
                    ServiceLocator.get(AccountPlugin::class.java).logout()
                    CGApp
                }
            }
            // Returning false leaves the event unconsumed, so a normal confirm press still reaches
            // the click handler below.
            false
        }
        ViewUtils.onClick(mBinding.gotoPrivacyProtocol) {
            ServiceLocator.get(AgreementOpener::class.java)
                .openAgreement(context, "https://public.webapp.example/license/privacy?from=tv", null, false)
        }
        ViewUtils.onClick(mBinding.gotoPersonalInfoProtectProtocol) {
            ServiceLocator.get(AgreementOpener::class.java)
                .openAgreement(context, "https://public.webapp.example/license/juveniles?from=tv", null, false)
        }
        ViewUtils.onClick(mBinding.accountLogout) { showLogoutConfirm() }

        ApiVersionHelper.requestUserInfo(object : ApiVersionHelper.UserInfoCallback {
            override fun onSuccess(userInfo: UserInfo) {
                // The result can arrive after the fragment's view is gone, so binding is skipped
                // once the fragment is no longer alive.
                if (!isAlive()) {
                    return
                }
                bindUserInfo(userInfo)
            }

            override fun onFailure(msg: String) {
                if (!isAlive()) {
                    return
                }
                Logger.warn("PersonalSettingFragment", "sync user info fail: $msg")
                // With no cached user info either, nothing is bound and the layout defaults stay
                // in place.
                val userInfo = ApiVersionHelper.getUserInfo() ?: return
                bindUserInfo(userInfo)
            }
        })
    }

    fun showLogoutConfirm() {
        // The dialog needs a support fragment manager, so a context that is not a FragmentActivity
        // shows nothing.
        val activity = (context as? FragmentActivity) ?: return
        ConfirmDialog.ConfirmDialogBuilder()
            .setTitle(resources.getString(StringRes.logoutConfirmMessage))
            .setListener(object : ConfirmDialog.ResultListener {
                override fun onResult(confirmed: Boolean) {
                    if (confirmed) {
                        logout()
                    }
                }
            })
            .show(activity.supportFragmentManager)
    }

    /**
     * Request for the current-token endpoint; the response is parsed as BaseDataModel.
     */
    class CurrentTokenRequest(url: String) : GamesPlayingRequest<BaseDataModel>(url)

    private class LogoutCallback : RequestCallback<BaseDataModel> {
        /**
         * On error the server message is shown, but the local session is still cleared and the
         * same events are posted as on success. The user therefore ends up logged out locally
         * whatever the server returned.
         */
        override fun onError(code: Int, msg: String, obj: JSONObject?) {
            ToastUtils.showMessage(msg)
            ApiVersionHelper.setUserInfo(null)
            EventBusFactory.GLOBAL.post(SessionClearedEvent())
            EventBusFactory.GLOBAL.post(LoginStateChangeEvent())
            EventBusFactory.GLOBAL.post(PlayingStateClearedEvent())
        }

        override fun onSuccess(model: BaseDataModel) {
            ToastUtils.showSuccess(ViewUtils.getString(StringRes.logoutSuccess))
            ApiVersionHelper.setUserInfo(null)
            // The order of these events is the same in both branches: session cleared, then login
            // state changed, then playing state cleared.
            EventBusFactory.GLOBAL.post(SessionClearedEvent())
            EventBusFactory.GLOBAL.post(LoginStateChangeEvent())
            EventBusFactory.GLOBAL.post(PlayingStateClearedEvent())
        }
    }

    companion object
}
