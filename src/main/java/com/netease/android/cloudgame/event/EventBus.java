package com.netease.android.cloudgame.event;

import androidx.annotation.UiThread;

import java.util.List;

/**
 * 事件总线
 */
public interface EventBus {
    /**
     * 注册事件响应对象
     *
     * @param observer 事件响应对象
     * @throws EventException           事件响应函数非法时返回
     * @throws IllegalThreadStateException 非主线程调用返回
     */
    void register(Object observer) throws EventException, IllegalThreadStateException;

    /**
     * 注销事件响应对象
     *
     * @param observer 事件响应对象
     * @throws IllegalThreadStateException 非主线程调用返回
     */
    void unregister(Object observer);

    /**
     * 发布事件
     * 响应函数需要注解@Subscribe
     *
     * @param event 事件
     * @throws IllegalThreadStateException 非主线程调用返回
     */
    @UiThread
    <T> List<EventResult<T>> post(T event);
}
