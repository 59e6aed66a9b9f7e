/*
 * Checks for an abort first; otherwise it marks the init time, reports INIT to the request's
 * callback and returns a callback already completed for the request.
 */
package com.netease.cloudgame.tv.support;

/**
 * The first launch step: reports INIT, on which the launch's view is put in place, unless the
 * launch was aborted already.
 */
public final class SdkInitStep extends LauncherAbortableTask {
    public DetectCallback execute(BandwidthSession session, DetectRequest request) {
        if (request.isFinished()) {
            return createAbortResult(request);
        }
        TimeKeeper.mark("launcher_init");
        request.callback.onResult(request, DetectStatus.INIT);
        DetectCallback result = new DetectCallback();
        result.complete(request);
        return result;
    }
}
