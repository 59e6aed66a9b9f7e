/*
 * Shows a chain of startup dialogs for a play screen and runs finalRunnable once the chain ends.
 * checkShowCloudPcDialog resolves the PlayViewModel for rootView, then calls checkUserInfo with
 * fetchPopupTips as its continuation. For cloud PC game types, checkUserInfo requests user info
 * and may show one of three non-dismissible notices about the cloud PC data disk before
 * continuing. fetchPopupTips then asks the server for a popup tip keyed by game type and either
 * shows it or goes straight to finalRunnable. Both stages show dialogs only when rootView resolves
 * to a valid activity.
 */
package com.netease.cloudgame.tv.support

import android.text.Html
import android.view.View
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.netease.android.cloudgame.commonui.dialog.CommonDialog
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * rootView supplies the activity and the view-model owner. finalRunnable is the last step, run
 * after the popup tip is confirmed, is not needed, or fails to load.
 */
class CloudPcTipsHandler(
    val rootView: View,
    val finalRunnable: Runnable,
) {

    /**
     * Set on the first call that is not skipped, so later calls return at once. It is never reset,
     * so the chain runs at most once per handler.
     */
    private var dialogChecked = false

    /**
     * Filled in checkShowCloudPcDialog and read by checkUserInfo and fetchPopupTips for the game
     * type, so both must run after it is set.
     */
    private var cloudPcViewModel: PlayViewModel? = null

    private var logTag = "DialogSerialHandler"

    fun checkShowCloudPcDialog(skipCheck: Boolean) {
        // skipCheck returns before dialogChecked is set, so a later call with false can still
        // start the chain.
        if (skipCheck || dialogChecked) {
            return
        }
        dialogChecked = true
        // Looks the view model up in the owner's store, so it is shared with the screen. Without
        // an owner, a fresh ViewModelStore is used and the model is not shared.
        cloudPcViewModel = ViewModelLazy(PlayViewModel::class, {
            rootView.getViewModelStoreOwner()?.viewModelStore ?: ViewModelStore()
        }, {
            (rootView.getViewModelStoreOwner() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: ViewModelProvider.AndroidViewModelFactory.getInstance(CGApp.getApplication())
        }).value

        Logger.info(logTag, "check show cloud pc dialog")

        // The lambda becomes the continuation Runnable, so the popup tip stage starts only after
        // checkUserInfo runs it.
        checkUserInfo {
            Logger.info(logTag, "check fetch pop up tips")
            fetchPopupTips()
        }
    }

    private fun checkUserInfo(runnable: Runnable) {
        val gameType = cloudPcViewModel?.getGameType()
        // Only cloud PC game types need the user-info check; any other type continues at once.
        if (!GameTypes.isCloudPc(gameType)) {
            runnable.run()
            return
        }
        ApiVersionHelper.requestUserInfo(object : ApiVersionHelper.UserInfoCallback {
            override fun onFailure(errorMessage: String) {
                Logger.error(logTag, "get user info fail, error message: $errorMessage")
                // A failed lookup still continues, so the popup tip stage is not blocked.
                runnable.run()
            }

            override fun onSuccess(info: UserInfo) {
                // The branches are tested in the order new, about to expire, recreated. A user who
                // matches none continues with no dialog.
                if (info.isCloudPcTypeNew()) {
                    // The expire time is in seconds and Date takes milliseconds, so 90 becomes
                    // 90000. The result is formatted with a fixed Chinese year-month-day pattern.
                    val expireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(info.getCloudPcExpireTime() * 1000))
                    // The first argument is the full message. The strings after it are substrings
                    // of that message, such as the quota and the date, passed for highlighting.
                    val content = UIUtils.highLight(
                        "(1)已获赠专属云电脑并分配独立${info.getPCDataQuotaGB()}G数据盘，您可随意使用，免费体验期于${expireDate}截止\n" +
                                "(2)过期后如不延长云电脑有效期，系统将清空数据盘并回收云电脑\n" +
                                "(3)以上为当前规则，后续将可能有调整，敬请留意\n" +
                                "示例平台只提供技术服务和服务器资源\n",
                        "专属云电脑",
                        "${info.getPCDataQuotaGB()}G",
                        expireDate,
                        "示例平台只提供技术服务和服务器资源",
                    )
                    // Appends an extra HTML fragment looked up under these keys and rendered
                    // through Html.fromHtml.
                    content.append(
                        Html.fromHtml(
                            Monitor.getString(
                                "cloud_pc_high",
                                "drive_tips", ""
                            )
                        )
                    )
                    // The dialog needs a valid activity; otherwise this branch returns without
                    // showing anything.
                    val activity = rootView.getActivity() ?: return
                    if (!activity.isValid()) {
                        return
                    }
                    val dialog = DialogManager.createAlertDialog(activity, "欢迎使用云电脑", content, "好的",
                        View.OnClickListener {
                            runnable.run()
                        })
                    (dialog as? CommonDialog)?.setDismissible(false)
                    dialog.show()
                    // Sent after the dialog is shown, with the user's cloud PC type; its result is
                    // not observed here.
                    fetchUserCloudPcTips(info.getCloudPcType())
                } else if (info.isCloudPcTypeToExpired()) {
                    val expireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(info.getCloudPcExpireTime() * 1000))
                    val content = UIUtils.highLight(
                        "(1)您的云电脑将于${expireDate}过期\n" +
                                "(2)截止日期前付费即可延长云电脑内数据保留期限，否则系统将清空数据盘并回收云电脑\n",
                        expireDate,
                        "付费",
                        "延长",
                    )
                    content.append(
                        Html.fromHtml(
                            Monitor.getString(
                                "cloud_pc_high",
                                "drive_tips", ""
                            )
                        )
                    )
                    val activity = rootView.getActivity() ?: return
                    if (!activity.isValid()) {
                        return
                    }
                    // Confirming hands off to LineSwitchService, with the continuation passed for
                    // both of its callbacks. Declining continues directly.
                    val dialog = DialogManager.createConfirmDialog(activity, "数据盘即将过期", content, "前往延期", "暂不考虑", View.OnClickListener {
                        val service = ServiceLocator.getService(LineSwitchService::class.java)
                        service.start(activity, "run", "cloud-pc", true, runnable, runnable)
                    }, View.OnClickListener {
                        runnable.run()
                    })
                    (dialog as? CommonDialog)?.setDismissible(false)
                    dialog.show()
                    fetchUserCloudPcTips(info.getCloudPcType())
                } else if (info.isCloudPcTypeRecreated()) {
                    // Three timestamps, all in seconds, are converted the same way for the recycle
                    // notice.
                    val lastExpireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(info.getCloudPcLastExpireTime() * 1000))
                    val recycledDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(info.getCloudPcRecycledDate() * 1000))
                    val expireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(info.getCloudPcExpireTime() * 1000))
                    val content = UIUtils.highLight(
                        "(1)由于您先前未及时延长有效期，云电脑已于${lastExpireDate}过期，并于${recycledDate}被回收\n" +
                                "(2)目前已根据您的续费情况，分配独立${info.getPCDataQuotaGB()}G数据盘，有效期至${expireDate}\n" +
                                "示例平台只提供技术服务和服务器资源",
                        lastExpireDate,
                        recycledDate,
                        "${info.getPCDataQuotaGB()}G",
                        expireDate,
                        "示例平台只提供技术服务和服务器资源",
                    )
                    content.append(
                        Html.fromHtml(
                            Monitor.getString(
                                "cloud_pc_high",
                                "drive_tips", ""
                            )
                        )
                    )
                    val activity = rootView.getActivity() ?: return
                    if (!activity.isValid()) {
                        return
                    }
                    val dialog = DialogManager.createAlertDialog(activity, "云电脑已重建", content, "好的",
                        View.OnClickListener {
                            runnable.run()
                        })
                    (dialog as? CommonDialog)?.setDismissible(false)
                    dialog.show()
                    fetchUserCloudPcTips(info.getCloudPcType())
                } else {
                    runnable.run()
                }
            }
        })
    }

    /**
     * A null or blank type sends nothing.
     */
    private fun fetchUserCloudPcTips(type: String?) {
        if (type.isNullOrBlank()) {
            return
        }
        // The type fills the %s in the path.
        CloudPcTipsRequest(type, UrlBuilder.build("/api/v2/users/@me/cloud_pc_tips/%s", type)).start()
    }

    private fun fetchPopupTips() {
        // The game type fills the path. The request is built as an anonymous subclass of the
        // generic GetRequest.
        object : GetRequest<PopupTipsResponse>(
            UrlBuilder.build("/api/v1/popup_tips/%s", cloudPcViewModel?.getGameType())
        ) {}.setOnSuccess(object :
            ApiCallback<PopupTipsResponse> {
            override fun onSuccess(resp: PopupTipsResponse) {
                // When the server says not to show the tip, the chain ends here.
                if (!resp.shouldShow()) {
                    finalRunnable.run()
                    return
                }
                showPopupDialog(resp)
            }
        })
            .setOnError(object : ErrorCallback {
                override fun onError(code: Int, msg: String?, json: JSONObject?) {
                    // Errors also end the chain, so finalRunnable still runs.
                    Logger.error(logTag, "fetch pop up tips fail, code: $code, msg: $msg")
                    finalRunnable.run()
                }
            }).start()
    }

    /**
     * Shows the server tip with a confirm button. Confirming calls response.hide() before
     * finalRunnable.
     */
    private fun showPopupDialog(response: PopupTipsResponse) {
        val activity = rootView.getActivity() ?: return
        if (!activity.isValid()) {
            return
        }
        DialogManager.createAlertDialog(activity, response.title, response.content, getResString(StringRes.dialogConfirm),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    response.hide()
                    finalRunnable.run()
                }
            }).show()
    }

    /**
     * Started without callbacks by fetchUserCloudPcTips; only the URL is passed on to HttpRequest.
     */
    class CloudPcTipsRequest(type: String?, url: String) : HttpRequest<ApiResult>(url)
}
