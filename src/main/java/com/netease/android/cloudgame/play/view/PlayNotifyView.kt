/*
 * Hosts the in-game notification overlays: a tip handler chosen per session, plus net-status,
 * top-toast and idle-exit handlers created on first need. Attaching to the window registers the
 * view on the global event bus. The annotated handlers then receive net-status, toast and idle
 * events by their string keys. attachController must run before net-status events are shown, since
 * those events are dropped while no session is set. Detaching unregisters from the bus and
 * releases every handler that exists.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.android.cloudgame.play.handler.notify.IdleTipView
import com.netease.android.cloudgame.play.handler.notify.PlayGuideHandler
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.NetStatusEvent
import com.netease.cloudgame.tv.support.PaymentBallHandler
import com.netease.cloudgame.tv.support.PlayNetStatusView
import com.netease.cloudgame.tv.support.ResourceIds
import com.netease.cloudgame.tv.support.SimpleDialog
import com.netease.cloudgame.tv.support.TipEvent
import com.netease.cloudgame.tv.support.TopToastHandler
import com.netease.cloudgame.tv.support.VideoSession
import com.netease.cloudgame.tv.support.ViewUtils

class PlayNotifyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Written only by attachController; the net-status handler reads it once, at its own creation.
     */
    var mController: VideoSession? = null
        private set
    private var netStatusHandler: PlayNetStatusView? = null
    private var topToastHandler: TopToastHandler? = null
    private var dialog: SimpleDialog? = null
    private var userIdleTipHandler: IdleTipView? = null
    private var tvTipHandler: PaymentBallHandler? = null
    private var simpleTipHandler: PlayGuideHandler? = null

    /**
     * Any previous tip handler is unbound or released before a new one is made, so calling this
     * again for a new session leaves exactly one tip handler active.
     */
    fun attachController(controller: VideoSession) {
        this.mController = controller
        tvTipHandler?.unbind()
        tvTipHandler = null
        simpleTipHandler?.release()
        simpleTipHandler = null
        // Only one of the two tip fields is non-null afterwards, which setTipsVisible relies on to
        // reach the right handler.
        if (ApiVersionHelper.isTvSupported()) {
            PaymentBallHandler().also { tvTipHandler = it }.bind(this@PlayNotifyView)
        } else {
            PlayGuideHandler(this@PlayNotifyView).also { simpleTipHandler = it }.registerEvents()
        }
    }

    /** The name PlayPresenter attaches the started session by. */
    fun attach(controller: VideoSession) = attachController(controller)

    /**
     * Forwards to whichever tip handler attachController created; does nothing before the first
     * attach.
     */
    fun setTipsVisible(visible: Boolean) {
        tvTipHandler?.onVisibilityChanged(visible)
        simpleTipHandler?.startFreeTimeCheck(visible)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration must happen here so that the subscriber methods below receive events only
        // while the view is on screen.
        EventBusFactory.GLOBAL.register(this)
    }

    override fun onDetachedFromWindow() {
        // The bus is unregistered first, so no event can recreate a handler while the others are
        // being released.
        EventBusFactory.GLOBAL.unregister(this)
        netStatusHandler?.unregisterBus()
        tvTipHandler?.unbind()
        simpleTipHandler?.release()
        topToastHandler?.release()
        super.onDetachedFromWindow()
    }

    @Subscribe("on_net_status_change")
    fun onNetStatusEvent(ev: NetStatusEvent) {
        // Events that arrive before a session is attached are dropped. The handler is built with
        // the session current at the first event and is not rebuilt later.
        mController?.let { c ->
            if (netStatusHandler == null) {
                netStatusHandler = PlayNetStatusView(this, c)
            }
            netStatusHandler?.setNetStatusVisible(ev.isVisible)
        }
    }

    @Subscribe("on_top_toast")
    fun onTopToastEvent(ev: TipEvent.Text) {
        // Created lazily on the first toast and reused for later ones.
        if (topToastHandler == null) {
            topToastHandler = TopToastHandler()
        }
        topToastHandler?.show(ev, this)
    }

    @Subscribe("on_user_idle_tip")
    fun onUserIdleTipEvent(ev: IdleTipView.IdleTipEvent) {
        if (userIdleTipHandler == null) {
            userIdleTipHandler = IdleTipView(this)
        }
        userIdleTipHandler?.updateVisibility(ev)

        // Disabled events only update the tip view; the exit dialog is reached only for enabled
        // events whose context resolves to a PlayActivity.
        if (ev.enabled) {
            val activity = ViewUtils.getActivity(context)
            if (activity is PlayActivity) {
                if (ev.clickable) {
                    // The dialog is built once and reused by both branches; its button finishes
                    // the activity.
                    if (dialog == null) {
                        dialog = SimpleDialog(activity).setContent(ResourceIds.idleExitMessage).setButton(
                            ResourceIds.exitText, View.OnClickListener {
                                activity.finish()
                            })
                    }
                    // `!= true` treats a null dialog like a hidden one, and it keeps a second
                    // show() off a dialog already on screen.
                    if (dialog?.isShowing != true) {
                        dialog?.show()
                    }
                } else {
                    // The dialog is shown only once the presenter has run the callback
                    activity.presenter?.exitGame {
                        // A dialog built earlier by a clickable event is reused here rather than
                        // built again.
                        if (dialog == null) {
                            dialog = SimpleDialog(activity).setContent(ResourceIds.idleExitMessage).setButton(
                                ResourceIds.exitText, View.OnClickListener {
                                    activity.finish()
                                })
                        }
                        if (dialog?.isShowing != true) {
                            dialog?.show()
                        }
                    }
                }
            }
        }
    }
}
