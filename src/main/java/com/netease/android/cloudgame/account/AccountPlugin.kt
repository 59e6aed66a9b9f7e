/*
 * Bridges the host's account service interface to UserCenter, LoginQrFragment and a lazily built
 * account manager, and passes session changes on to callbacks. Most queries (token, uid, nickname,
 * login state, visitor flag) and the login UI calls go straight to UserCenter or LoginQrFragment.
 * Session changes flow through setUid and logout. Both track currentUid and notify the single
 * listener, then the listeners list, then the login observers, in that order. A cancellation push
 * clears the user and posts bus events, and uploadLogs flushes logs and then asks the server to
 * pull them after a delay.
 */
package com.netease.android.cloudgame.account

import android.content.Context
import android.widget.ImageView
import com.netease.android.cloudgame.account.fragment.LoginQrFragment
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.cloudgame.tv.support.AccountChangeListener
import com.netease.android.cloudgame.account.AccountManagerFactory
import com.netease.cloudgame.tv.support.AccountService
import com.netease.cloudgame.tv.support.AccountClientService
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.ApiResult
import com.netease.cloudgame.tv.support.BooleanCallback
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.CancellationMessage
import com.netease.cloudgame.tv.support.DialogHelper
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.HttpRequest
import com.netease.cloudgame.tv.support.LoginDismissedEvent
import com.netease.cloudgame.tv.support.LoginStateChangeEvent
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.PushListener
import com.netease.cloudgame.tv.support.PushMessage
import com.netease.cloudgame.tv.support.ServicePlugin
import com.netease.cloudgame.tv.support.StringRes
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.UserCenter
import com.netease.cloudgame.tv.support.UserInfo
import org.json.JSONObject

class AccountPlugin : ServicePlugin(), AccountService, PushListener {

    private val TAG = "PluginAccount"

    /**
     * Built on first use; release hands this same instance to registerService, so both paths share
     * one manager.
     */
    private val accountManager by lazy { AccountManagerFactory() }
    /**
     * Single callback set by setListener; a later call replaces it, and it is notified before the
     * list entries.
     */
    private var listener: AccountChangeListener? = null
    private val listeners = ArrayList<AccountChangeListener>()
    /**
     * Uid this plugin last announced; null means no session, which makes logout a no-op and lets
     * the next setUid fire.
     */
    private var currentUid: String? = null
    /**
     * Callbacks added by observeLogin; guarded by synchronizing on the list itself.
     */
    private val loginObservers = ArrayList<BooleanCallback>()

    class UploadLogRequest(url: String) : HttpRequest<ApiResult>(url)

    /**
     * Despite the name, this registers the account manager as AccountClientService and registers with
     * DialogHelper.
     */
    override fun release() {
        registerService(AccountClientService::class.java, accountManager)
        DialogHelper.addListener(this)
    }


    /**
     * Copies under the lock so callbacks run without holding it and may change the list without a
     * ConcurrentModificationException.
     */
    private fun copyListeners(): List<AccountChangeListener> {
        synchronized(listeners) {
            return ArrayList(listeners)
        }
    }

    override fun setListener(callback: AccountChangeListener) {
        listener = callback
    }

    override fun onPushMessage(message: PushMessage?, extra: String?) {
        // Only cancellation pushes are acted on; user info is cleared before the events go out, so
        // subscribers already see the logged-out state.
        if (message is CancellationMessage) {
            UserCenter.setUserInfo(null)
            val eventBus = EventBusFactory.bus
            eventBus.post(LoginDismissedEvent())
            eventBus.post(LoginStateChangeEvent())
            ToastUtils.show(StringRes.accountCancelled)
        }
    }

    override fun loadLoginQrcode(imgQrcode: ImageView) {
        LoginQrFragment.loadLoginQrcode(imgQrcode)
    }

    override fun getToken(): String {
        return UserCenter.getToken()
    }

    override fun showLogin(context: Context) {
        LoginQrFragment.show(context)
    }

    override fun login(context: Context, success: Runnable?, fail: Boolean) {
        UserCenter.startLogin(context, success, fail)
    }

    override fun isLoggedIn(): Boolean {
        return UserCenter.isLoggedIn()
    }

    override fun logout() {
        // Without a uid from setUid there is no session to end, so no client call and no callbacks
        // happen.
        if (currentUid == null) {
            return
        }
        val apiClient = accountManager.getClient()
        apiClient.logout()
        // Cleared before notifying, so a callback that calls setUid with the same uid still
        // triggers a fresh login notification.
        currentUid = null

        listener?.onLogout()
        copyListeners().forEach {
            it.onLogout()
        }
        // Observers get false here, matching the true sent from setUid.
        copyLoginObservers().forEach {
            it.onResult(false)
        }
    }

    override fun getEncryptString(): String {
        return UserCenter.getEncrypt()
    }

    override fun getUid(): String {
        return UserCenter.getUserId()
    }

    override fun getNickname(): String {
        // Empty string when no user info is held.
        return UserCenter.getUserInfo()?.nickname ?: ""
    }

    /**
     * The login state of the session (1 logged in, 2 and 3 guest, 0 logged out).
     */
    override fun getAccountType(): Int {
        return UserCenter.getLoginState()
    }

    /**
     * A session starting (setUid) is reported as true and one ending (logout) as false; with
     * [now], whether a session exists is reported at once as well.
     */
    override fun observeLogin(callback: BooleanCallback, now: Boolean) {
        synchronized(loginObservers) {
            loginObservers.add(callback)
        }
        // The immediate report uses UserCenter.hasToken rather than currentUid, so it can differ
        // from the later setUid and logout events.
        if (now) {
            callback.onResult(UserCenter.hasToken())
        }
    }

    private fun copyLoginObservers(): List<BooleanCallback> {
        synchronized(loginObservers) {
            return ArrayList(loginObservers)
        }
    }

    override fun getUserInfo(): UserInfo? {
        return UserCenter.getUserInfo()
    }

    override fun refreshUserInfo(callback: BooleanCallback, fetchUser: Boolean) {
        UserCenter.fetchUserInfo(callback, fetchUser)
    }

    override fun setUid(uid: String) {
        // Duplicate uids are dropped, so repeated calls for one session notify only once; e.g.
        // setUid("a") twice gives one onUidChanged.
        if (currentUid == uid) {
            return
        }
        currentUid = uid

        listener?.onUidChanged(uid)
        copyListeners().forEach {
            it.onUidChanged(uid)
        }
        copyLoginObservers().forEach {
            it.onResult(true)
        }
    }

    override fun isVisitor(): Boolean {
        return UserCenter.isVisitor()
    }

    /**
     * @param delay 延迟毫秒数
     */
    override fun uploadLogs(delay: Long) {
        // Flushed first so buffered lines are written out before the server is asked to pull them.
        Logger.flush()
        // Runs on the main handler after delay milliseconds; the request result is only logged and
        // never passed back to the caller.
        CGApp.mainHandler.postDelayed({
            UploadLogRequest(UrlBuilder.build("/api/v2/upload_log"))
                .onSuccess(object : ApiCallback<ApiResult> {
                    override fun onSuccess(data: ApiResult) {
                        Logger.i(TAG, "trigger pull user logs success")
                    }
                })
                .onError(object : ErrorCallback {
                    override fun onError(code: Int, msg: String?, data: JSONObject?) {
                        Logger.w(TAG, "trigger pull user logs fail, $code, $msg")
                    }
                }).execute()
        }, delay)
    }
}
