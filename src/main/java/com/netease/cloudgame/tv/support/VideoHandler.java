package com.netease.cloudgame.tv.support;

/**
 * The stream's picture settings as the play screen shows them.
 */
public class VideoHandler {

    /** Posted on the global bus when the running stream's quality (first) or fps (second) changes. */
    public static final class VideoChangeEvent {
        public final String first;
        public final String second;

        public VideoChangeEvent(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
