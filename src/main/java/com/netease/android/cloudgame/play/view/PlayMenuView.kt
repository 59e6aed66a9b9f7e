package com.netease.android.cloudgame.play.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.netease.android.cloudgame.play.presenter.PlayMenuPresenter
import com.netease.cloudgame.tv.support.VideoSession

/**
 * 菜单视图
 *
 */
class PlayMenuView @JvmOverloads constructor(
    ct: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ct, attrs, defStyleAttr) {

    /**
     * The presenter is created along with the view and stays with it for the view's lifetime.
     */
    val mPlayMenuPresenter = PlayMenuPresenter(this)

    /**
     * Attaches the presenter before handing it the controller. Each bind is paired with detach
     * when the view leaves the window.
     */
    fun bindController(controller: VideoSession) {
        mPlayMenuPresenter.attach()
        mPlayMenuPresenter.setController(controller)
    }

    /** The name PlayPresenter binds the started session by. */
    fun bindSession(controller: VideoSession) = bindController(controller)

    /** PlayPresenter's call while the stream (re)connects: the menu closes behind the loading view. */
    fun setLoading(loading: Boolean) {
        if (loading) {
            mPlayMenuPresenter.hide()
        }
    }

    /**
     * Detaches the presenter before the superclass teardown.
     */
    override fun onDetachedFromWindow() {
        mPlayMenuPresenter.detach()
        super.onDetachedFromWindow()
    }
}
