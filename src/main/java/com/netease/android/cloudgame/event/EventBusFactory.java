package com.netease.android.cloudgame.event;

import android.os.Looper;

import androidx.annotation.NonNull;

public final class EventBusFactory {
    static boolean debug = false;

    // 全局唯一
    public final static EventBus GLOBAL = create("GLOBAL");
    // 应用生命周期
    public final static EventBus LIFECYCLE = create("LIFECYCLE");

    //联系人
    static {
        // The returned bus is not stored, so nothing can register on it.
        create("CONTACT");
    }

    @NonNull
    public static EventBus create(String tag) {
        return new EventBusImpl(tag, Looper.getMainLooper().getThread().getId());
    }
}
