/*
 * Pairs a game launch's parameters with a callback and an outcome record, whose fields start at a
 * default error code and message.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DetectRequest {

    public static class LaunchCallback {
        /**
         * Both numbers start at Integer.MAX_VALUE, with an empty label.
         */
        public ConfigTag state = new ConfigTag(Integer.MAX_VALUE, Integer.MAX_VALUE, "");
        public String pendingResult = null;

        public void onAttach(DetectRequest request) {
            Logger.infoAll("Launcher", "onAttach", request);
        }

        public void onDetach(final DetectRequest request) {
            throw null;
        }

        public void onResult(DetectRequest request, DetectStatus result) {
            throw null;
        }
    }

    public static final class DetectOutcome {
        public int code = 9010;
        @NonNull
        public String msg = "很抱歉，因遇游戏发生异常，您已退出游戏";
        @Nullable
        public GameConfig ticket;
        @Nullable
        public String ticketMessage;

        @Override
        @NonNull
        public String toString() {
            // ticketMessage is left out of this text.
            return "code:" + this.code + ",msg:" + this.msg + ",ticket:" + this.ticket;
        }
    }

    @NonNull
    public LaunchParams session;
    @NonNull
    public LaunchCallback callback;
    @NonNull
    public DetectRequest.DetectOutcome info = new DetectRequest.DetectOutcome();

    public DetectRequest(@NonNull LaunchParams session, @NonNull LaunchCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @NonNull
    public String getMessage() {
        // Never returns null: a missing game code becomes an empty string.
        String message = this.session.gameCode;
        return message == null ? "" : message;
    }

    /**
     * Finished means the session's abort flag is set; nothing else is checked.
     */
    public boolean isFinished() {
        return session.abort;
    }
}
