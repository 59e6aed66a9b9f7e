/*
 * Contract for the account plugin's service. Only the abstract members carry behaviour; each
 * default member forwards to one of them unchanged, so an implementation overrides only the
 * abstract ones. State changes reach callers in two ways: AccountChangeListener for uid changes
 * and logout, and BooleanCallback for login state and user-info refreshes.
 */
package com.netease.cloudgame.tv.support

import android.content.Context
import android.widget.ImageView

/**
 * The account service of the "account" plugin: token, uid, login and QR login, guest state, user
 * info and the log upload trigger.
 */
interface AccountService {
    fun setListener(callback: AccountChangeListener)

    fun loadLoginQrcode(imgQrcode: ImageView)

    fun getToken(): String

    fun showLogin(context: Context)

    /** The title bar's account button: the login screen. */
    fun openAccountPage(context: Context) = showLogin(context)

    fun login(context: Context, success: Runnable?, fail: Boolean)

    fun isLoggedIn(): Boolean

    fun logout()

    fun getEncryptString(): String

    fun getUid(): String

    fun getNickname(): String

    fun getAccountType(): Int

    /**
     * Calls [callback] with true on each login and false on each logout; with [now] it is also
     * called at once with the current state.
     */
    fun observeLogin(callback: BooleanCallback, now: Boolean)

    fun getUserInfo(): UserInfo?

    fun refreshUserInfo(callback: BooleanCallback, fetchUser: Boolean)

    fun setUid(uid: String)

    fun isVisitor(): Boolean

    fun uploadLogs(delay: Long)

    // The names the in-play notices and menu use.

    /** Shows the login QR code in the view. */
    fun loadLoginCode(imgQrcode: ImageView) = loadLoginQrcode(imgQrcode)

    /**
     * Works like loadLoginCode: both end in loadLoginQrcode, so overriding that one method changes
     * all three names.
     */
    fun showQrcode(imgQrcode: ImageView) = loadLoginQrcode(imgQrcode)

    /** Logs in (if needed), then runs success. */
    fun requireLogin(context: Context, success: Runnable?, fail: Boolean) = login(context, success, fail)
}
