/*
 * Relays onStart, onResume and onPause to LifecycleTarget objects held in a weak-keyed set.
 * Registration alone does not keep a target alive, and collected targets drop out. Each relay
 * walks a snapshot, so callbacks may add or remove observers. Adding the same target twice keeps a
 * single entry.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 将生命周期回调分发给弱引用持有的目标
 */
public final class LifecycleDispatcher implements ServiceBase {
    /**
     * 弱引用持有的生命周期目标
     */
    private final Set<LifecycleTarget<?>> lifecycleObservers = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onResume() {
        for (LifecycleTarget<?> observer : CollectionUtils.snapshot(lifecycleObservers)) {
            observer.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LifecycleTarget<?> observer : CollectionUtils.snapshot(lifecycleObservers)) {
            observer.onPause();
        }
    }

    public void clear() {
        lifecycleObservers.clear();
    }

    /**
     * Returns a snapshot rather than the live set.
     */
    @NonNull
    public List<LifecycleTarget<?>> getObservers() {
        return CollectionUtils.snapshot(lifecycleObservers);
    }

    public void addObserver(@NonNull LifecycleTarget<?> observer) {
        lifecycleObservers.add(observer);
    }

    public void removeObserver(@NonNull LifecycleTarget<?> observer) {
        lifecycleObservers.remove(observer);
    }

    @Override
    public void onStart() {
        for (LifecycleTarget<?> observer : CollectionUtils.snapshot(lifecycleObservers)) {
            observer.onStart();
        }
    }
}
