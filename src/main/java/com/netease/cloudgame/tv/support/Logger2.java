/*
 * Logs payment results that no runtime takes, through one shared instance. Web-page and native
 * results go to the same PayResult tag with a different source label.
 */
package com.netease.cloudgame.tv.support;

/**
 * Where a payment's result goes when no runtime takes it (a PayHandler not attached): the log.
 */
public final class Logger2 {
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public void onResult(int code, String message, String data) {
        Logger.info("PayResult", "h5", code, message, data);
    }

    /**
     * Matches onResult except for the "native" label, which lets the two result paths be told
     * apart in the log.
     */
    public void onNativeResult(int code, String message, String data) {
        Logger.info("PayResult", "native", code, message, data);
    }
}
