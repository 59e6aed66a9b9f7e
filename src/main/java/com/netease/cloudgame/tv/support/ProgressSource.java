/*
 * Accepts one listener, which gets progress as two long sizes plus an average size value.
 */
package com.netease.cloudgame.tv.support;

public interface ProgressSource {
    void setListener(final com.netease.cloudgame.tv.support.ProgressSource.ProgressListener listener);

    public interface ProgressListener {
        void onProgress(long leftSize, long rightSize, long averageSizeIn1000ms);
    }
}
