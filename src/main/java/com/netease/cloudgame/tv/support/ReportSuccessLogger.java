/*
 * Result callback that logs the raw response of a playing-status report at info level under the
 * reporter's tag.
 */
package com.netease.cloudgame.tv.support;

final class ReportSuccessLogger
        implements StringCallback {
    public static final ReportSuccessLogger INSTANCE = new ReportSuccessLogger();

    @Override
    public void onResult(String result) {
        Logger.info(ReporterImpl.TAG, "report playing status: " + result);
    }
}
