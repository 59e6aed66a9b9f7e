package com.netease.cloudgame.tv.support;

/**
 * @brief 资源加载接口
 * @param <R> 结果
 */
public interface ResourceLoader <R> {
    /**
     * @brief 加载资源
     */
    ResourceResult<R> load(com.bumptech.glide.load.a key, boolean usePhysical);
}
