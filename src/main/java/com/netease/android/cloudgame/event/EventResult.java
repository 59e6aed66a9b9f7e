/*
 * Pairs a posted event with one subscriber that handled it and the value its handler method
 * returned.
 */
package com.netease.android.cloudgame.event;

public final class EventResult<T> {
    public final T event;
    public final Object subscriber;
    public final Object result;

    EventResult(T event, Object subscriber, String key, Object result) {
        this.event = event;
        this.subscriber = subscriber;
        this.result = result;
    }
}
