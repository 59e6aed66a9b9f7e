/*
 * Returns the abort result for a finished request. Otherwise it returns a fresh callback, already
 * completed with the same request, so the chain goes on.
 */
package com.netease.cloudgame.tv.support;

/**
 * The step before the ticket request: stops an aborted launch before a ticket is asked for.
 */
public final class UpdateStep extends LauncherAbortableTask {
    public DetectCallback execute(BandwidthSession session, DetectRequest request) {
        if (request.isFinished()) {
            return createAbortResult(request);
        }
        DetectCallback result = new DetectCallback();
        result.complete(request);
        return result;
    }
}
