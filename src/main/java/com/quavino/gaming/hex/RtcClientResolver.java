/*
 * Finds the GameDelegate for a context. The overlay VideoSession found for that context wins when
 * its RTC client is non-null; otherwise the context itself is used if it implements
 * GameRuntime.RtcClientProvider. If neither applies, it returns null.
 */
package com.quavino.gaming.hex;

import android.content.Context;

import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.VideoSession;

// 优先取会话中的 rtc client，否则由 context 提供
public class RtcClientResolver {
    @Nullable
    public static GameDelegate resolve(Context context) {
        GameRuntime.RtcClientProvider provider;
        VideoSession session = AppConfig.getInstance().getComponents().findOverlay(context);
        // A session whose client is null falls through to the provider check rather than returning
        // null.
        if (session != null && session.getRTCClient() != null) {
            return session.getRTCClient();
        } else if (context instanceof GameRuntime.RtcClientProvider) {
            provider = (GameRuntime.RtcClientProvider) context;
            return provider.getRTCClient();
        }
        return null;
    }
}
