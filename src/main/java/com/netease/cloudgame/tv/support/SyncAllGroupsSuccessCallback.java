/*
 * Shared parser for the bulk group sync request; it hands the raw response string to
 * ConfigStore.syncFromJson, which writes the listed group keys into preferences.
 */
package com.netease.cloudgame.tv.support;

import kotlin.jvm.internal.Intrinsics;

final class SyncAllGroupsSuccessCallback implements StringCallback {

    public static final SyncAllGroupsSuccessCallback instance = new SyncAllGroupsSuccessCallback();

    @Override
    public final void onResult(String it) {
        ConfigStore store = ConfigStore.instance;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        store.syncFromJson(it);
    }
}
