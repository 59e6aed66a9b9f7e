/*
 * Shows the crash trace from the "I" extra as red, scrollable 12sp text below a close button in a
 * vertical layout.
 */
package com.netease.android.cloudgame.crash

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudgame.tv.support.AppExitHelper

class EscapeTunnelActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the activity is started without the extra, and the text view then
        // stays empty.
        val traceString = intent.getStringExtra("I")
        val content = TextView(this)
        content.text = traceString
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        content.setTextColor(Color.RED)
        // Lets a long trace scroll inside the TextView.
        content.movementMethod = ScrollingMovementMethod()

        val close = Button(this)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        close.text = "close"
        close.setOnClickListener {
            // Closing finishes this screen and then exits the whole app through AppExitHelper.
            finish()
            AppExitHelper.exitApp()
        }
        root.addView(close, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(root)
    }
}
