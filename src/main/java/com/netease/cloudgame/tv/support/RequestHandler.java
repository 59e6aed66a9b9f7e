/*
 * Interface for components that produce a resource for a Digestible key, either directly or from a
 * given resource, and deliver results through a listener. Implementations can also be given a
 * priority and cancelled.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RequestHandler {
    @Nullable
    Resource<?> handle(@NonNull Digestible key);

    @Nullable
    Resource<?> handleWithResult(@NonNull Digestible key, @Nullable Resource<?> resource);

    void setListener(@NonNull ResultListener listener);

    void setPriority(int priority);

    void cancel();

    interface ResultListener {
        void onResult(@NonNull Resource<?> resource);
    }
}
