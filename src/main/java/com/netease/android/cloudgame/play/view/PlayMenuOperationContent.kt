/*
 * Shows the operation page of the play menu, which has two toggles: one for network statistics and
 * one for keymapping hints. A click flips a Boolean LiveData in the stream config, which comes
 * from the hosting PlayActivity's presenter. Observers are registered with the activity on attach
 * and removed on detach. On each change they redraw the toggle's on/off icon, post a NetStatEvent
 * or KeymappingEvent on the global event bus, and for keymapping may show a toast. Both toggles
 * carry the "operation" tag and point left to the operation tab, which FocusKeepFrameLayout uses
 * to return focus to them.
 */
package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.play.PlayActivity
import com.netease.cloudgame.tv.support.CommonSetting
import com.netease.cloudgame.tv.support.DimenRes
import com.netease.cloudgame.tv.support.DrawableRes
import com.netease.cloudgame.tv.support.KeymappingEvent
import com.netease.cloudgame.tv.support.NetStatEvent
import com.netease.cloudgame.tv.support.PlayMenuOperationLayoutBinding
import com.netease.cloudgame.tv.support.ResourceIds
import com.netease.cloudgame.tv.support.TitleRes
import com.netease.cloudgame.tv.support.ToastUtils
import com.netease.cloudgame.tv.support.ViewFocusHelper
import com.netease.cloudgame.tv.support.ViewIds
import com.netease.cloudgame.tv.support.ViewUtils

class PlayMenuOperationContent
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : LinearLayout(context, attrs, defStyleAttr) {
        private val mViewBinding = PlayMenuOperationLayoutBinding.inflate(LayoutInflater.from(context), this)
        // Kept as fields so the same instances can be removed on detach.
        private val netStatObserver = NetStatObserver()
        private val keymappingObserver = KeymappingObserver()

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            background = ViewUtils.getDrawable(TitleRes.menuBackground)
            mViewBinding.playMenuShowNetStat.let {
                it.nextFocusLeftId = ViewIds.playMenuOperation
                it.onFocusChangeListener = OperationFocusListener

                ViewUtils.setClick(it) {
                    // This flag reaches applyStateIcon as showToast, and only the keymapping
                    // branch there reads it.
                    netStatObserver.setSuppressed(true)
                    // A missing value counts as true, so null or true becomes false and false
                    // becomes true. With no config, nothing changes.
                    commonSetting?.netStatData?.value = !(commonSetting?.netStatData?.value ?: true)
                }
                it.tag = "operation"
            }

            // 操作
            mViewBinding.playMenuShowKeymapping.let {
                it.nextFocusLeftId = ViewIds.playMenuOperation
                it.onFocusChangeListener = KeymappingFocusListener

                ViewUtils.setClick(it) {
                    // After the first click, the keymapping observer shows a toast for this change
                    // and for every later one, because the flag stays set.
                    keymappingObserver.setSuppressed(true)
                    commonSetting?.keymappingData?.value = !(commonSetting?.keymappingData?.value ?: true)
                }
                it.tag = "operation"
            }
        }

        // Looked up on every access; it is null when the view is not inside a PlayActivity or that
        // activity has no presenter.
        private val commonSetting: CommonSetting?
            get() {
                return (ViewFocusHelper.getActivity(this) as? PlayActivity)?.presenter?.getStreamConfig()
            }

        private fun postNetStatChanged(add: Boolean) {
            EventBusFactory.GLOBAL.post(NetStatEvent(add))
        }

        private fun postKeymappingChanged(add: Boolean) {
            EventBusFactory.GLOBAL.post(KeymappingEvent(add))
        }

        // Redraws the toggle icon, then posts the new state for whichever toggle view was passed
        // in. A keymapping change also shows a toast when showToast is set.
        private fun applyStateIcon(view: TextView, state: Boolean, showToast: Boolean) {
            val iconSize =
                ViewUtils.getDimenPx(
                    com.netease.cloudgame.tv.support.DimenRes.iconSize
                )
            val drawable = ViewUtils.getDrawable(if (state) DrawableRes.stateOn else DrawableRes.stateOff).apply {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to a
                // square of iconSize pixels.
                setBounds(
                    0,
                    0,
                    iconSize,
                    iconSize,
                )
            }
            view.setCompoundDrawables(drawable, null, null, null)

            if (mViewBinding.playMenuShowNetStat == view) {
                postNetStatChanged(state)
            }

            if (mViewBinding.playMenuShowKeymapping == view) {
                // 操作提示
                postKeymappingChanged(state)

                if (showToast) {
                    ToastUtils.showResource(if (state) ResourceIds.keymappingShown else ResourceIds.keymappingHidden)
                }
            }
        }

        fun setGameType(isMobileOrNcg: Boolean) {
            // Hiding the keymapping toggle leaves only the network toggle on the page.
            mViewBinding.playMenuShowKeymapping.visibility = if (isMobileOrNcg) View.VISIBLE else View.GONE
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            (ViewUtils.getActivity(this) as? AppCompatActivity)?.let {
                // Once the activity is active, LiveData also delivers any value already set, so
                // the icons and posted events match the stored settings right after attach.
                commonSetting?.let { setting ->
                    setting.netStatData.observe(it, netStatObserver)
                    setting.keymappingData.observe(it, keymappingObserver)
                }
            }
        }

        override fun onDetachedFromWindow() {
            commonSetting?.let {
                it.netStatData.removeObserver(netStatObserver)
                it.keymappingData.removeObserver(keymappingObserver)
            }
            super.onDetachedFromWindow()
        }

        // Copies focus into the selected state so the item's selected styling follows D-pad focus.
        private object OperationFocusListener : View.OnFocusChangeListener {
            override fun onFocusChange(
                v: View,
                hasFocus: Boolean,
            ) {
                v.isSelected = hasFocus
            }
        }

        private object KeymappingFocusListener : View.OnFocusChangeListener {
            override fun onFocusChange(
                v: View,
                hasFocus: Boolean,
            ) {
                v.isSelected = hasFocus
            }
        }

        // Inner so it can reach the binding and applyStateIcon; a null value is drawn as off.
        private inner class NetStatObserver : Observer<Boolean> {
            private var suppressed: Boolean = false

            override fun onChanged(value: Boolean?) {
                applyStateIcon(mViewBinding.playMenuShowNetStat, value == true, suppressed)
            }

            fun setSuppressed(suppressed: Boolean) {
                this.suppressed = suppressed
            }
        }

        private inner class KeymappingObserver : Observer<Boolean> {
            private var suppressed: Boolean = false

            override fun onChanged(value: Boolean?) {
                applyStateIcon(mViewBinding.playMenuShowKeymapping, value == true, suppressed)
            }

            fun setSuppressed(suppressed: Boolean) {
                this.suppressed = suppressed
            }
        }
    }
