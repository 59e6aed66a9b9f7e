/*
 * Turns a cloud-play session's input events, device and virtual game pad connection changes, and
 * key presses into input-mode numbers sent to the session's InputChannel. It also shows toasts,
 * tips, a QR code or a key-mapping instruction dialog in response. A set of flags decides which
 * mode number each handler sends: deviceConnected, gamePadConnected, keyToggled, remoteKeyMode and
 * stickMode, together with dragVersion, which arrives as event 4 of onInputEvent. Key views are
 * stored per layer as they are created, so key-mapping events can later show or hide their
 * children. The instruction dialog is built lazily from a key-mapping request whose success or
 * error callback stores and shows it. start must run before event-bus events arrive, and release
 * unregisters them.
 */
package com.netease.android.cloudgame.play.handler

import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.GetRequest
import com.netease.cloudgame.tv.support.BehaviorReporter
import com.netease.cloudgame.tv.support.CloudPcTipsHandler
import com.netease.cloudgame.tv.support.CloudSession
import com.netease.cloudgame.tv.support.CommonSetting
import com.netease.cloudgame.tv.support.DefaultTouchHandler
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.DrawableRes
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.ImageLoaderHolder
import com.netease.cloudgame.tv.support.InputChannel
import com.netease.cloudgame.tv.support.KeyMappingTemplate
import com.netease.cloudgame.tv.support.KeyCodeChecker
import com.netease.cloudgame.tv.support.KeyViewData
import com.netease.cloudgame.tv.support.KeymappingEvent
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.OperateInstructionDialog
import com.netease.cloudgame.tv.support.OverlayController
import com.netease.cloudgame.tv.support.PlayLayoutBinding
import com.netease.cloudgame.tv.support.QrCodeDialogController
import com.netease.cloudgame.tv.support.ResourceIds
import com.netease.cloudgame.tv.support.ResourceTarget
import com.netease.cloudgame.tv.support.TipEvent
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.ViewUtils
import org.json.JSONObject

class PlayInputHandler(
    private val inputController: CloudSession,
    private val viewBinding: PlayLayoutBinding
) : DefaultTouchHandler() {
    /**
     * Shows and dismisses the virtual game pad QR code over the root view.
     */
    private val overlayHelper = QrCodeDialogController(viewBinding.root)
    /**
     * The callback sends mode 4; it reads mappingInput only when the tips handler invokes it, and
     * the safe call skips it while that is null.
     */
    private val idleHelper = CloudPcTipsHandler(viewBinding.root) { mappingInput?.setInputMode(4) }
    /**
     * Null when the session input is not an InputChannel, and then every setInputMode call in this
     * class is skipped.
     */
    private val mappingInput = inputController.getInput() as? InputChannel
    /**
     * Set by resetInputMode and cleared by the next QR code response, which then shows the code
     * even while a device or game pad is connected.
     */
    private var suppressQrPrompt = false
    private var gamePadConnected = false
    private var deviceConnected = false
    private var keyToggled = false
    private var remoteKeyMode = false
    private var tipShown = false
    private var deviceChangeInitialized = false
    private var backKeyDown = false
    private var handleUsedReported = false
    private var gamePadLayer: FrameLayout? = null
    private var stickLayer: FrameLayout? = null
    private var mouseLayer: FrameLayout? = null
    /**
     * Stick mode used while dragVersion is 2; switchInputMode cycles it and onDeviceChange resends
     * it when hovering.
     */
    private var stickMode = 2
    private var rsDragController: OverlayController? = null
    /**
     * Stays -1 until event 4 of onInputEvent supplies a version; every value other than 2 or 3
     * takes the remote-key branches.
     */
    private var dragVersion = -1
    /**
     * Assigned only by the key-mapping request callbacks and reused afterwards by refreshDialog.
     */
    private var keyMappingDialog: OperateInstructionDialog? = null
    fun switchInputMode() {
        // With drag version 2 and no device, stickMode 20 becomes 21, mode 21 is sent and the
        // stick_mode_21 toast shows. With a device connected, stickMode is reset to 2 but nothing
        // is sent.
        if (dragVersion == 2) {
            if (deviceConnected) {
                stickMode = 2
                ToastUtils.showResource(ResourceIds.mode_switch_unavailable)
            } else {
                // cycles 2 -> 20 -> 21 -> 2
                stickMode = when (stickMode) {
                    2 -> 20
                    20 -> 21
                    else -> 2
                }
                mappingInput?.setInputMode(stickMode)
                ToastUtils.showResource(
                    when (stickMode) {
                        2 -> ResourceIds.stick_mode_2
                        20 -> ResourceIds.stick_mode_20
                        else -> ResourceIds.stick_mode_21
                    }
                )
            }
        } else if (dragVersion == 3) {
            if (deviceConnected) {
                ToastUtils.showResource(ResourceIds.mode_switch_unavailable)
            } else {
                mappingInput?.setInputMode(23)
            }
        } else {
            // With a device connected, remoteKeyMode is cleared silently, with no mode change and
            // no toast.
            if (deviceConnected) {
                remoteKeyMode = false
            } else {
                remoteKeyMode = !remoteKeyMode
                mappingInput?.setInputMode(
                    if (remoteKeyMode) 7 else 2
                )
                ToastUtils.showText("切换到遥控器${if (remoteKeyMode) "键位" else "模拟鼠标"}")
            }
        }
    }

    override fun onQrCodeResponse(errCode: Int, url: String?) {
        Logger.log(TAG, "virtual game pad qr code response: $errCode, $url")
        // A nonzero error code drops the response without any feedback.
        if (errCode != 0) {
            return
        }
        handleQrCode(url)
    }

    private fun handleQrCode(url: String?) {
        // The flag is copied because the field is cleared before the QR callback runs, and the
        // callback still needs the value.
        val suppressPrompt = suppressQrPrompt
        if (suppressPrompt) {
            suppressQrPrompt = false
        } else if (gamePadConnected || deviceConnected) {
            return
        }
        overlayHelper.showQrCode(url) {
            // Connections are checked again because they may have changed while the QR code was on
            // screen.
            if (suppressPrompt || gamePadConnected || deviceConnected) {
                return@showQrCode
            }
            refreshDialog(false)
        }
    }

    override fun onDeviceChange(
        isMobile: Boolean,
        isConnected: Boolean,
        windowFocused: Boolean,
        hovering: Boolean
    ) {
        Logger.log(
            TAG,
            "onDeviceChange: $isMobile, $isConnected, $windowFocused, $hovering"
        )
        // On the first call with isMobile false, only the hover-dependent mode is sent; the method
        // returns before deviceConnected or the toast are touched. If isMobile is true, it falls
        // through to the normal path.
        if (!deviceChangeInitialized) {
            deviceChangeInitialized = true
            if (!isMobile) {
                if (dragVersion == 2) {
                    mappingInput?.setInputMode(if (hovering) stickMode else 0)
                } else if (dragVersion == 3) {
                    mappingInput?.setInputMode(if (hovering) 22 else 0)
                } else {
                    mappingInput?.setInputMode(
                        if (hovering) {
                            if (remoteKeyMode) 7 else 2
                        } else {
                            0
                        }
                    )
                }
                return
            }
        }
        // deviceConnected mirrors isMobile, so repeated reports of the same state do nothing.
        if (deviceConnected == isMobile) {
            return
        }
        deviceConnected = isMobile
        if (deviceConnected) {
            EventBusFactory.GLOBAL.post(TipEvent.Text(ViewUtils.getString(ResourceIds.device_connected_tip)))
            overlayHelper.dismiss(true)
            if (keyToggled) {
                // A null stream config or keymapping value counts as hidden.
                val showed = getPlayModel()?.keymappingData?.value == true
                setLayersVisible(showed,true)
                mappingInput?.setInputMode(1)
            } else {
                mappingInput?.setInputMode(2)
            }
        } else {
            // Mode 4 is sent first, then the mode that depends on dragVersion and hovering.
            mappingInput?.setInputMode(4)
            if (dragVersion == 2) {
                mappingInput?.setInputMode(if (hovering) stickMode else 0)
            } else if (dragVersion == 3) {
                mappingInput?.setInputMode(if (hovering) 22 else 0)
            } else {
                mappingInput?.setInputMode(
                    if (hovering) {
                        if (remoteKeyMode) 7
                        else 2
                    } else {
                        0
                    }
                )
            }
        }
        ToastUtils.showResource(if (isMobile) ResourceIds.device_connected else ResourceIds.device_disconnected)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onGamePadConnectionChanged(connected: Boolean) {
        Logger.log(TAG, "mobile virtual game pad ${if (connected) "connected" else "disconnected"}")
        // The usage event is reported once per handler instance, on the first connect.
        if (!handleUsedReported && connected) {
            // 上报手柄使用行为
            BehaviorReporter.reportEventWithParams("handle_used", mapOf("type" to 1))
            handleUsedReported = true
        }
        gamePadConnected = connected
        val toastId = if (connected) {
            // Connecting closes the QR code; disconnecting sends mode 4 instead.
            overlayHelper.dismiss(false)
            ResourceIds.gamepad_connected
        } else {
            mappingInput?.setInputMode(4)
            ResourceIds.gamepad_disconnected
        }
        ToastUtils.showResource(toastId)
    }

    override fun onKeyEvent(event: KeyEvent?): Boolean {
        // The key is consumed on both down and up, but the toggle happens only on ACTION_UP.
        if (KeyCodeChecker.isKeyCode107(event?.keyCode)) {
            if (event?.action == KeyEvent.ACTION_UP) {
                keyToggled = !keyToggled
                val mode: Int
                val toastId: Int
                if (keyToggled) {
                    mode = 1
                    toastId = ResourceIds.key_mode_enabled
                } else {
                    mode = 2
                    toastId = ResourceIds.key_mode_disabled
                }
                mappingInput?.setInputMode(mode)
                ToastUtils.showResource(toastId)
            }
            return true
        }
        if (KeyCodeChecker.isBackKey(event?.keyCode)) {
            if (event?.action == KeyEvent.ACTION_DOWN) {
                backKeyDown = true
            }
            // The activity's back action runs only when this handler saw the matching ACTION_DOWN,
            // so a stray ACTION_UP is swallowed.
            if (event?.action == KeyEvent.ACTION_UP && backKeyDown) {
                backKeyDown = false
                val context = viewBinding.root.context
                (context as? PlayActivity)?.onBackPressed()
            }
            return true
        }
        return super.onKeyEvent(event)
    }

    override fun createKeyView(data: KeyViewData): View {
        // The layout of each known key type is remembered for setLayersVisible. A v3 stick key
        // gets an image view and returns before any label is made; every other type, including
        // unknown ones, gets a text label.
        when (data.type) {
            "remote_stick_area_move_key", "remote_stick_double_tap_key", "remote_stick_single_tap_key" -> {
                stickLayer = data.layout
            }

            "mouse_key" -> {
                mouseLayer = data.layout
            }

            "game_pad_key" -> {
                gamePadLayer = data.layout
            }

            "remote_stick_v3_key" -> {
                return createStickView(data)
            }
        }
        return createKeyLabel(data.text, data.position, data.layout, data.type)
    }

    override fun createCursorView(point: PointF?, layout: FrameLayout?): View {
        // The cast relies on the parent returning an ImageView.
        return (super.createCursorView(point, layout) as ImageView).apply {
            setImageResource(DrawableRes.cursor_icon)
        }
    }

    override fun onInputEvent(event: Int, data: Any?) {
        when (event) {
            1 -> {
                if (data is Boolean) {
                    ToastUtils.showText(if (data) "已进入拖动模式，点击OK键退出该模式" else "已退出拖动模式")
                }
            }

            2 -> {
                if (data is Int) {
                    // data is a bit mask; for example 5 logs dragMode true, leftBall false and
                    // rightBall true.
                    Logger.log(
                        TAG,
                        "dragMode:${data and 0x1 == 0x1},leftBall:${data and 0x2 == 0x2},rightBall:${data and 0x4 == 0x4}"
                    )
                }
            }

            3 -> {
                if (data is Int) {
                    // Ignored until a version 3 event has created the controller.
                    rsDragController?.setState(data)
                }
            }

            4 -> {
                if (data is Int) {
                    dragVersion = data
                    Logger.log(TAG, "RS_DRAG_VERSION:$data")
                    if (dragVersion == 3) {
                        // Each version 3 event replaces the controller with a new one.
                        rsDragController = OverlayController(inputController, true)
                        if (!deviceConnected) {
                            mappingInput?.setInputMode(22)
                        }
                    }
                }
            }

            10 -> {
            }
        }
    }

    @Subscribe("on_key_mapping_change")
    fun onKeyMappingChange(event: KeymappingEvent) {
        // The parameter takes the current deviceConnected value to pick the game pad or stick
        // layer.
        setLayersVisible(event.isVisible, deviceConnected)
    }

    private fun setLayersVisible(visible: Boolean, deviceConnected: Boolean) {
        // 显示或隐藏
        ((if (deviceConnected) gamePadLayer else stickLayer))?.run {
            for (i in 0 until childCount) {
                this.getChildAt(i)?.isVisible = visible
            }
        }
        mouseLayer?.run {
            for (i in 0 until childCount) {
                this.getChildAt(i)?.isVisible = visible
            }
        }
    }

    fun resetInputMode() {
        // The next QR code response will then be shown without its instruction-dialog callback.
        suppressQrPrompt = true
        mappingInput?.setInputMode(4)
    }

    fun start() {
        EventBusFactory.GLOBAL.register(this)
    }

    fun release() {
        gamePadLayer = null
        stickLayer = null
        mouseLayer = null
        EventBusFactory.GLOBAL.unregister(this)
    }

    fun onPanelVisibilityChanged(visible: Boolean) {
        idleHelper.checkShowCloudPcDialog(visible)
        // The tip is posted at most once, the first time the panel hides while no device is
        // connected.
        if (!visible && !deviceConnected && !tipShown) {
            tipShown = true
            EventBusFactory.GLOBAL.post(TipEvent.Text(ViewUtils.getString(ResourceIds.panel_hidden_tip)))
        }
    }

    /** While the stream (re)loads, the QR code of the virtual game pad closes. */
    fun setLoading(loading: Boolean) {
        if (loading) {
            overlayHelper.dismiss(true)
        }
    }

    fun updateDialogState() {
        // The dialog opens in game pad mode when either a device or the virtual game pad is
        // connected.
        refreshDialog(deviceConnected || gamePadConnected)
    }

    private fun createKeyLabel(
        text: String, position: PointF?, parent: FrameLayout?, type: String?
    ): View {
        val context = viewBinding.root.context
        val label = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(DimenRes.key_text_size).toFloat())
            gravity = Gravity.CENTER
            setTypeface(Typeface.DEFAULT_BOLD)
            this.text = text
        }
        val sizeResId: Int
        val drawableResId: Int
        // Double-tap stick keys and mouse keys use the large size and background; every other type
        // uses the default pair.
        if (type == "remote_stick_double_tap_key" || type == "mouse_key") {
            sizeResId = DimenRes.key_size_large
            drawableResId = DrawableRes.key_background_large
        } else {
            sizeResId = DimenRes.key_size
            drawableResId = DrawableRes.key_background
        }
        // The background is set whenever the loader delivers it, so the label can appear without
        // it at first.
        ImageLoaderHolder.loader.loadImage(
            viewBinding.root.context, object : ResourceTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable) {
                    label.background = resource
                }
            }, drawableResId
        )
        val size = ViewUtils.getDimensionPixelSize(sizeResId)
        val params = FrameLayout.LayoutParams(
            size, size
        )
        // The square is centred on position: size 60 at (100, 200) gives margins 70 and 170. A
        // null position gives -30, -30.
        params.leftMargin = ((position?.x ?: 0f) - (size / 2)).toInt()
        params.topMargin = ((position?.y ?: 0f) - (size / 2)).toInt()
        parent?.addView(label, params)
        return label
    }

    private fun createStickView(data: KeyViewData): View {
        val view = ImageView(data.layout.context).apply {
            setBackgroundResource(DrawableRes.stick_view_background)
        }
        val defaultSize = data.layout.resources.getDimensionPixelSize(DimenRes.stick_view_size)
        // Width and height fall back to the default size separately, following the nullable size
        // field.
        val width = data.size?.x ?: defaultSize
        val height = data.size?.y ?: defaultSize
        val params = FrameLayout.LayoutParams(width, height)
        params.leftMargin = (data.position.x - width / 2).toInt()
        params.topMargin = (data.position.y - height / 2).toInt()
        data.layout.addView(view, params)
        return view
    }

    private fun refreshDialog(isGamePad: Boolean) {
        val dialog = keyMappingDialog
        // While no dialog exists, each call starts a new key-mapping request, and the dialog
        // appears only when that request returns.
        if (dialog == null) {
            fetchKeyMappings(isGamePad)
        } else {
            dialog.setGamepadMode(isGamePad)
            if (dialog.isShowing) {
                dialog.updateInstructionView()
            } else {
                dialog.show()
            }
        }
    }

    private fun getPlayModel(): CommonSetting? {
        // Null when the root context is not a PlayActivity or it has no presenter.
        return (viewBinding.root.context as? PlayActivity)?.presenter?.getStreamConfig()
    }

    private fun fetchKeyMappings(isGamePad: Boolean) {
        // Without an activity, a non-blank aspect ratio or a game code, nothing is requested and
        // no dialog appears.
        val playActivity = ViewUtils.getActivity(viewBinding.root) as? PlayActivity ?: return
        val ratio = playActivity.presenter?.getAspectRatioString()
        if (ratio.isNullOrBlank()) {
            return
        }
        val gameCode = playActivity.gameCode
        if (gameCode.isNullOrBlank()) {
            return
        }
        // The game code fills the %s in the path, and the ratio is added as a query parameter.
        KeyMappingRequest(
            playActivity, UrlBuilder.build("/api/v2/users/@me/games/%s/key_mappings", gameCode)
        ).addParam("ratio", ratio)
            .setOnSuccess(KeyMappingLoadCallback(playActivity, this, isGamePad))
            .setOnFail(KeyMappingErrorCallback(playActivity, this, isGamePad)).request()
    }

    private class KeyMappingRequest(
        activity: PlayActivity, url: String?
    ) : GetRequest<List<KeyMappingTemplate>>(url)

    private class KeyMappingLoadCallback(
        private val activity: PlayActivity,
        private val handler: PlayInputHandler,
        private val isGamePad: Boolean
    ) : ApiCallback<List<KeyMappingTemplate>> {
        override fun onSuccess(mappings: List<KeyMappingTemplate>) {
            // Only the first template is read; an empty list or a missing mapping leaves the hint
            // null.
            val mapping = mappings.getOrNull(0)
            val rightStickGuideUrl =
                mapping?.mMapping?.remoteStickKeyGuideUrl
            handler.keyMappingDialog = OperateInstructionDialog(
                activity, isMobileLayout = true, isGamepadMode = isGamePad, hintText = rightStickGuideUrl
            )
            handler.keyMappingDialog?.show()

        }
    }

    private class KeyMappingErrorCallback(
        private val activity: PlayActivity,
        private val handler: PlayInputHandler,
        private val isGamePad: Boolean
    ) : ErrorCallback {
        override fun onError(errCode: Int, errMsg: String?, data: JSONObject?) {

            // A failed request still opens the dialog, just without the hint, so the user sees
            // instructions either way.
            handler.keyMappingDialog = OperateInstructionDialog(
                activity, isMobileLayout = true, isGamepadMode = isGamePad, hintText = null
            )
            handler.keyMappingDialog?.show()
        }
    }

    companion object {
        private const val TAG = "MobileInputCallbackHandler"
    }
}
