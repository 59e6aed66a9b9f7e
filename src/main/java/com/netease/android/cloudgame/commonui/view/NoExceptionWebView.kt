/*
 * Wraps the creation of a ScrollWebView so that a failure does not propagate out of the
 * constructor. If construction throws, a centered TextView fills the layout instead. Every
 * forwarding method then returns false or null, or does nothing.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.TextView

import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.ScrollWebView

/**
 * 如果底层没有webview，则停用所有的webview操作
 */
class NoExceptionWebView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(ctx, attrs, defStyleAttr) {

    /**
     * Null whenever construction failed, so callers of this public property must handle null.
     */
    var webView: ScrollWebView? = null
    /**
     * Set only on the fallback path.
     */
    private var fallbackText: TextView? = null

    init {
        // Catching Throwable covers Errors as well as Exceptions during construction.
        try {
            webView = ScrollWebView(ctx)
            addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } catch (e: Throwable) {
            Logger.w(e)
            fallbackText = TextView(ctx).apply {
                gravity = Gravity.CENTER
            }
            addView(fallbackText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    fun goBack() {
        webView?.goBack()
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
        // Without a web view, the URL is shown as plain text instead.
        if (webView == null) {
            fallbackText?.text = url
        }
    }

    fun getSettings(): WebSettings? {
        return webView?.settings
    }

    /**
     * Reports the web view's focus only. In fallback mode it always returns false.
     */
    override fun hasFocus(): Boolean {
        return webView?.hasFocus() ?: false
    }

    /**
     * Forwards to the web view only and does not call super, so in fallback mode it does nothing.
     */
    override fun clearFocus() {
        webView?.clearFocus()
    }

}
