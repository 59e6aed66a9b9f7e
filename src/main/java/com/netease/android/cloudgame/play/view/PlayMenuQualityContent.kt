/*
 * A vertical TV play-menu panel with four quality buttons (low, middle, high, bluray) that shows
 * the stream's current quality and lets the user change it. Quality change events from the global
 * event bus mark the matching button. The first such event also restores the quality saved in the
 * activity's stream config. Blu-ray is checked against free access or the user's right and falls
 * back to high. User clicks go through setQualityByUser, where blu-ray may need a dialog, login
 * and a line or coin check before applyQuality sends the quality to the controller and shows a
 * toast. currentQuality is the shared state that suppresses repeated updates. The view only
 * receives events while it is attached to a window.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.netease.android.cloudgame.commonui.view.BaseButton
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.android.cloudgame.play.presenter.PlayMenuPresenter
import com.netease.cloudgame.tv.support.AccountService
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.ButtonIds
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.GameTypes
import com.netease.cloudgame.tv.support.LineSwitchService
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.PaymentBallHandler
import com.netease.cloudgame.tv.support.PlayMenuQualityLayoutBinding
import com.netease.cloudgame.tv.support.PlayMenuQualityViewModel
import com.netease.cloudgame.tv.support.QualityChangeEvent
import com.netease.android.cloudgame.tv.R
import com.netease.cloudgame.tv.support.ServiceLocator
import com.netease.cloudgame.tv.support.Toaster
import com.netease.cloudgame.tv.support.UserInfo
import com.netease.cloudgame.tv.support.VideoSession
import com.netease.cloudgame.tv.support.ViewFocusHelper
import com.netease.cloudgame.tv.support.ViewUtils
import com.netease.cloudgame.tv.support.YesNoDialogBuilder
import com.netease.cloudgame.tv.support.gameType
import com.netease.cloudgame.tv.support.withGameInfo

/**
 * The JvmOverloads constructor lets the view be built from code or inflated from XML with
 * attributes.
 */
class PlayMenuQualityContent @JvmOverloads constructor(
    ct: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(ct, attrs, defStyleAttr) {

    private val TAG = "PlayMenuQualityContent"

    /**
     * The store comes from the nearest owner ViewUtils finds, or from a fresh ViewModelStore when
     * there is none, in which case the model is not shared. The factory is the owner's default
     * when it offers one, otherwise the application's AndroidViewModelFactory.
     */
    private val viewModel by ViewModelLazy(
        PlayMenuQualityViewModel::class,
        { ViewUtils.findViewModelStoreOwner(this)?.viewModelStore ?: ViewModelStore() },
        {
            (ViewUtils.findViewModelStoreOwner(this) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: ViewModelProvider.AndroidViewModelFactory.getInstance(CGApp.getApplication())
        },
    )

    private val viewBinding: PlayMenuQualityLayoutBinding

    private var controller: VideoSession? = null

    /**
     * It starts empty, so the first real quality passes the equality guard in
     * updateSelectedQuality, and a click on any button is handled before any event arrives.
     */
    private var currentQuality: String = ""

    /**
     * Set on the first QualityChangeEvent and never reset, so the saved-quality restore runs once
     * per view instance, even across detach and reattach.
     */
    private var initQualityDone = false

    init {
        // Inflating with this as the parent attaches the layout's buttons directly to this
        // LinearLayout.
        viewBinding = PlayMenuQualityLayoutBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        background = ViewUtils.getDrawable(R.color.play_menu_bg)

        // These keys must match the strings compared in updateSelectedQuality and applyQuality;
        // the toast treats any key other than high, middle or low as blu-ray.
        viewBinding.playMenuQualityLow.bindQualityButton("low")
        viewBinding.playMenuQualityMiddle.bindQualityButton("middle")
        viewBinding.playMenuQualityHigh.bindQualityButton("high")
        viewBinding.playMenuQualityBlur.bindQualityButton("bluray")
    }

    /**
     * One stateless instance is shared by all four buttons; it copies focus into the selected
     * state.
     */
    private object FocusSelectListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            view.isSelected = hasFocus
        }
    }

    private fun BaseButton.bindQualityButton(quality: String) {
        // Pressing left from any quality button moves focus to the resolution button.
        nextFocusLeftId = ButtonIds.PLAY_BODY_RESOLUTION_BTN

        // Every button shows the normal icon until a quality is known.
        this.updateButtonIcon(false)

        onFocusChangeListener = FocusSelectListener

        // A click on the quality already shown is ignored, so no second dispatch and no toast.
        ViewUtils.setClickListener(this) {
            if (quality == currentQuality) {
                return@setClickListener
            }
            setQualityByUser(quality)
        }

        tag = "quality"
    }

    /**
     * Until this is called, applyQuality still updates the icons, but controller is null and
     * nothing is dispatched.
     */
    fun setController(controller: VideoSession) {
        this.controller = controller
    }

    /**
     * Each event refreshes the selected button; only the first one goes on to restore. Example:
     * event "middle" with nothing saved gives qualityWant "middle", which is equal, so nothing is
     * dispatched. A saved "bluray" on a game without free blu-ray fetches user info and dispatches
     * "high" when the user lacks the right.
     */
    @Subscribe(value = "QualityChangeEvent")
    fun on(event: QualityChangeEvent) {
        val quality = event.quality

        updateSelectedQuality(quality)

        if (initQualityDone) {
            return
        }
        initQualityDone = true

        // On the first event, restore the quality the user saved; blu-ray needs free access or a blu-ray right
        val userSaveQuality = getUserSaveQuality()

        // The saved quality wins over the quality the event reports.
        val qualityWant = userSaveQuality ?: quality

        viewModel.withGameInfo {
            if (qualityWant != "bluray") {
                Logger.info(TAG, "init-quality want:", qualityWant, quality)
                applyQualityIfChanged(quality, qualityWant)
                return@withGameInfo
            }

            // A null game info counts as not free and falls through to the user-info check.
            if (it?.isFreeBluRay() == true) {
                applyQualityIfChanged(quality, qualityWant)
                Logger.info(TAG, "init-quality isFreeBluRay want:", qualityWant, quality)
                return@withGameInfo
            }

            ApiVersionHelper.fetchUserInfo(object : ApiVersionHelper.Callback {
                override fun onSuccess(userInfo: UserInfo) {
                    if (userInfo.bluray) {
                        applyQualityIfChanged(quality, "bluray")
                    } else {
                        applyQualityIfChanged(quality, "high")
                    }
                    Logger.info(TAG, "init-quality onNewUserInfo want:", qualityWant, "hasBluray", userInfo.bluray)
                }

                // If the user info cannot be fetched, the restore settles for high.
                override fun onFailure(msg: String?) {
                    applyQualityIfChanged(quality, "high")
                    Logger.error(TAG, "init-quality,fail to get userInfo")
                }
            })
        }
    }

    /**
     * It skips the dispatch when the stream already runs at the wanted quality; restores never
     * show a toast.
     */
    private fun applyQualityIfChanged(apiQuality: String, qualityWant: String) {
        if (apiQuality == qualityWant) {
            return
        }
        applyQuality(qualityWant, false)
    }

    /**
     * Icons are updated before dispatch, so the panel reflects the choice even when no controller
     * is set.
     */
    private fun applyQuality(quality: String, isNeedToast: Boolean) {
        updateSelectedQuality(quality)

        controller?.video?.dispatch(quality)

        // Only user choices show a toast and write the stream config. getUserSaveQuality reads
        // that config, so only those choices are restored on a later first event.
        if (isNeedToast) {
            val qualityStr = when (quality) {
                "high" -> {
                    ViewUtils.getString(R.string.play_menu_quality_high)
                }
                "middle" -> {
                    ViewUtils.getString(R.string.play_menu_quality_middle)
                }
                "low" -> {
                    ViewUtils.getString(R.string.play_menu_quality_low)
                }
                else -> {
                    ViewUtils.getString(R.string.play_menu_quality_blue)
                }
            }
            Toaster.show(ViewUtils.getString(R.string.play_menu_quality_toast, qualityStr))

            (ViewFocusHelper.findActivity(this) as? PlayActivity)?.presenter?.getStreamConfig()?.quality = quality
        }
    }

    /**
     * It returns null when the view is not hosted in a PlayActivity or the presenter or its config
     * is missing.
     */
    private fun getUserSaveQuality(): String? {
        return (ViewFocusHelper.findActivity(this) as? PlayActivity)?.presenter?.getStreamConfig()?.quality
    }

    private fun setQualityByUser(quality: String) {
        // Qualities other than blu-ray need no entitlement check and apply immediately.
        if (quality != "bluray") {
            applyQuality(quality, true)
            return
        }

        viewModel.withGameInfo {
            if (it?.isFreeBluRay() == true) {
                applyQuality(quality, true)
                return@withGameInfo
            }
            // User info is requested by posting an event with a callback. A null result is treated
            // like a user without the right, and that user gets the dialog.
            EventBusFactory.GLOBAL.post(PaymentBallHandler.UserInfoEvent(object : PaymentBallHandler.UserInfoCallback {
                override fun onUserInfo(userInfo: UserInfo?) {
                    if (userInfo != null && userInfo.bluray) {
                        applyQuality(quality, true)
                        return
                    }
                    showBluRayDialog {
                        applyQuality(quality, true)
                    }
                }
            }))
        }
    }

    /**
     * It returns silently when no activity is found. onContinue runs only through the positive
     * button, after login and then a free game, the blu-ray right, or a completed line or coin
     * check. The negative button just closes the dialog.
     */
    private fun showBluRayDialog(onContinue: (() -> Unit)?) {
        val activity = ViewUtils.findActivity(context) ?: return

        YesNoDialogBuilder(activity)
            .setTitle(R.string.play_menu_quality_blue_dialog)
            .setPositiveButton(R.string.play_menu_quality_blue_continue, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The menu is hidden before the login and payment flows take over the screen.
                    EventBusFactory.GLOBAL.post(PlayMenuPresenter.HideMenuEvent())

                    ServiceLocator.get(AccountService::class.java).requireLogin(activity, Runnable {
                        viewModel.withGameInfo {
                            // After login, a game with free blu-ray or a user who already holds
                            // the right calls onContinue directly.
                            if (it?.isFreeBluRay() == true) {
                                onContinue?.invoke()
                                return@withGameInfo
                            }

                            ApiVersionHelper.fetchUserInfo(object : ApiVersionHelper.Callback {
                                override fun onSuccess(userInfo: UserInfo) {
                                    if (userInfo.bluray) {
                                        onContinue?.invoke()
                                        return
                                    }
                                    // PC game types go through the line-switch check and all
                                    // others through the coin-pay check; each receives onContinue
                                    // to run on success.
                                    if (GameTypes.isPcGameType(viewModel.gameType)) {
                                        ServiceLocator.get(LineSwitchService::class.java)
                                            .checkLineSwitch(activity, null, true,
                                                Runnable { onContinue?.invoke() })
                                    } else {
                                        ServiceLocator.get(LineSwitchService::class.java)
                                            .checkCoinPay(activity, "run", "coin", true,
                                                Runnable { onContinue?.invoke() })
                                    }
                                }

                                // A failed user-info fetch takes the same line or coin route as a
                                // user without the right.
                                override fun onFailure(msg: String?) {
                                    if (GameTypes.isPcGameType(viewModel.gameType)) {
                                        ServiceLocator.get(LineSwitchService::class.java)
                                            .checkLineSwitch(activity, null, true,
                                                Runnable { onContinue?.invoke() })
                                    } else {
                                        ServiceLocator.get(LineSwitchService::class.java)
                                            .checkCoinPay(activity, "run", "coin", true,
                                                Runnable { onContinue?.invoke() })
                                    }
                                }
                            })
                        }
                    }, true)
                }
            })
            .setNegativeButton(R.string.play_menu_quality_blue_give_up)
            .show()
    }

    /**
     * The guard avoids reloading drawables for an unchanged quality. A known key selects exactly
     * one button, and an unknown value deselects all four.
     */
    private fun updateSelectedQuality(quality: String) {
        if (currentQuality == quality) {
            return
        }
        currentQuality = quality

        viewBinding.playMenuQualityLow.updateButtonIcon("low" == quality)
        viewBinding.playMenuQualityMiddle.updateButtonIcon("middle" == quality)
        viewBinding.playMenuQualityHigh.updateButtonIcon("high" == quality)
        viewBinding.playMenuQualityBlur.updateButtonIcon("bluray" == quality)
    }

    /**
     * A null receiver is tolerated. Bounds are set explicitly because setCompoundDrawables draws
     * with the drawable's existing bounds and, unlike the intrinsic-bounds variant, does not size
     * it.
     */
    private fun TextView?.updateButtonIcon(selected: Boolean) {
        if (this == null) {
            return
        }

        val iconRes = if (selected) {
            R.drawable.icon_selected
        } else {
            R.drawable.icon_normal
        }
        val icon = ViewUtils.getDrawable(iconRes)

        val iconSize = R.dimen.play_menu_quality_icon_size
        icon.setBounds(0, 0, ViewUtils.getDimenPx(iconSize), ViewUtils.getDimenPx(iconSize))

        setCompoundDrawables(icon, null, null, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration happens on attach, so events posted while the view is detached are missed.
        EventBusFactory.GLOBAL.register(this)
    }

    override fun onDetachedFromWindow() {
        // It unregisters before super so no event reaches the view during or after teardown.
        EventBusFactory.GLOBAL.unregister(this)
        super.onDetachedFromWindow()
    }
}
