package com.netease.cloudgame.tv.support;

/**
 * The success callback under the name some requests use; it is an ApiCallback.
 */
public interface SuccessCallback<T> extends ApiCallback<T> {
}
