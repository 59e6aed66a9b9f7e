/*
 * Glide target base that keeps the Request passed to setRequest and hands it back from getRequest;
 * every lifecycle and placeholder callback is an empty body that subclasses may override.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

@Deprecated
public abstract class BaseTarget<Z> implements
        Target<Z> {

    /* Request */
    private Request request; //保存当前目标的Request对象

    /**
     * The stored request is simply replaced, null included, with no clearing or check of the
     * previous one.
     */
    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Nullable
    @Override
    public Request getRequest() {
        return request;
    }


    /* 生命周期回调 */

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /* 占位图处理 */

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholderDrawable) {

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholderDrawable) {

    }
}
