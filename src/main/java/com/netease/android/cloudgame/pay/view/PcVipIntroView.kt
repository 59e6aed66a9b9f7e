/*
 * A horizontal, centred row that inflates its child views into itself and fills three text views
 * from XML attributes when it is built. After that, only the top and bottom texts can be changed
 * through the setters, and the left-order text keeps its attribute value.
 */
package com.netease.android.cloudgame.pay.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.netease.cloudgame.tv.support.PcVipIntroStyleable
import com.netease.cloudgame.tv.support.VipPcBottomIntroBinding

class PcVipIntroView @JvmOverloads constructor(
    ct: Context, set: AttributeSet? = null, i: Int = 0
) : LinearLayout(ct, set, i) {

    /**
     * Property initializers run before the init block, so the binding's child views already exist
     * when the attribute texts are applied.
     */
    private val mViewBinding = VipPcBottomIntroBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        val ta: TypedArray = context.theme.obtainStyledAttributes(
            set,
            PcVipIntroStyleable.attrs,
            0, 0
        )
        try {
            mViewBinding.topInfo.setText(ta.getString(PcVipIntroStyleable.topInfo))
            mViewBinding.bottomInfo.setText(ta.getString(PcVipIntroStyleable.bottomInfo))
            mViewBinding.leftOrder.setText(ta.getString(PcVipIntroStyleable.leftOrder))
        } finally {
            // Recycling in finally releases the TypedArray even if one of the setText calls
            // throws.
            ta.recycle()
        }
    }

    fun setBottomInfo(bottomInfo: CharSequence) {
        mViewBinding.bottomInfo.text = bottomInfo
    }

    fun setTopInfo(topInfo: CharSequence) {
        mViewBinding.topInfo.text = topInfo
    }

}
