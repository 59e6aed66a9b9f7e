/*
 * Callback contract for a reporter that delivers session events, JSON payloads, batches and
 * property maps to a single optional listener set through setListener.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public interface ReportCallbacks {
    interface ReportListener {

        void onSessionEvent(String key, @NonNull List<String> jsonValues);

        void onPayload(String eventType, @Nullable String subType, @NonNull String method, @NonNull JSONObject jsonObject);

        void onBatchReady(@NonNull Set<String> values, @NonNull List<String> items, @NonNull ReportTag tag);

        void onProperties(@NonNull Map<String, String> map);
    }

    /**
     * Empty tag type that is passed along with each batch.
     */
    interface ReportTag {
    }

    void setListener(@Nullable ReportListener listener);
}
