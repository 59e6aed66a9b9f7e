/*
 * Contract for objects that return a non-null set of Glide RequestManager instances.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;

import java.util.Set;

public interface RequestManagerProvider {
    @NonNull
    Set<RequestManager> getRequestManagers();
}
