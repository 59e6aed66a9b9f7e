/*
 * Creates event buses tied to the main looper's thread and holds two shared ones, GLOBAL and
 * LIFECYCLE. The static post, register and unregister methods forward to GLOBAL, so they must also
 * run on the main thread.
 */
package com.netease.android.cloudgame.event;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;

public final class EventBusFactory {
    /**
     * EventBusImpl reads this flag to log every post and callback and to rethrow handler failures
     * instead of only logging them.
     */
    static boolean debug = false;

    // 全局唯一
    public final static EventBus GLOBAL = create("GLOBAL");
    // 应用生命周期
    public final static EventBus LIFECYCLE = create("LIFECYCLE");

    // The global bus under the other names callers use for it.
    public final static EventBus global = GLOBAL;
    public final static EventBus bus = GLOBAL;

    //联系人
    static {
        create("CONTACT");
    }

    @NonNull
    public static EventBus create(String tag) {
        return new EventBusImpl(tag, Looper.getMainLooper().getThread().getId());
    }

    public static <T> List<EventResult<T>> post(T event) {
        return GLOBAL.post(event);
    }

    public static void register(Object observer) {
        GLOBAL.register(observer);
    }

    public static void unregister(Object observer) {
        GLOBAL.unregister(observer);
    }
}
