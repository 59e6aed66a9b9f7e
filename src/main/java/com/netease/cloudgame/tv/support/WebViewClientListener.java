package com.netease.cloudgame.tv.support;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.netease.android.cloudgame.web.JsDelegate;

/**
 * 网页加载监听器
 */
public interface WebViewClientListener extends JsDelegate {

    /**
     * 页面加载完成
     */
    void onPageFinished(WebView view, String url);

    /**
     * 页面加载开始
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 每次加载资源的时候调用
     */
    void onLoadResource(WebView view, String url);

    /**
     * 是否拦截访问某些url
     */
    boolean shouldBlockUrl(String url);

    /**
     * 处理接收到的程序错误
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * 是否拦截一些操作，比如弹出一个选择框，说要不要跳转
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * 是否是native支持的scheme(比如alipay 或者 taobao)
     *
     * @return true 一般是native识别
     */
    boolean isNativeUrl(String url);

    /**
     * 是否由外部打开该url，不在当前网页加载
     */
    boolean isInterceptedUrl(String url);
}
