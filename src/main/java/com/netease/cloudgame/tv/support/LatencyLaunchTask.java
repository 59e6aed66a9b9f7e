/*
 * Measures latency to the media servers held in the session as one launch step. An already
 * finished request gets an abort result. Otherwise the step reports LATENCY_DETECTING and fails
 * with code 9020 when there are no servers. With servers, it updates their gaming support for the
 * request's bandwidth and starts the session's latency detector. The detector's callback goes to
 * finishLaunch, which stores the results back in session.nodes, sorts them when the list is not
 * empty, and resolves the DetectCallback that launch returned.
 */
package com.netease.cloudgame.tv.support;

import java.util.List;

public class LatencyLaunchTask extends LauncherAbortableTask {
    private static void finishLaunch(final long start,
                                     final BandwidthSession session,
                                     final DetectCallback callback,
                                     final DetectRequest request,
                                     final List servers,
                                     final boolean completed)
    {
        // Logs the time from the start of launch to the detector's callback, in milliseconds.
        Logger.info("Launcher", "latency take " + (System.currentTimeMillis() - start) + "ms");
        session.nodes = servers;
        if (!servers.isEmpty())
        {
            PingUtils.sortResults(servers);
        }
        isLaunchComplete(completed, session);
        callback.resolve(request);
    }

    private static boolean isLaunchComplete(boolean completed, BandwidthSession session)
    {
        return completed || session.isDetectFinished();
    }

    /**
     * Returns true only when no node in session.nodes passes PingUtils.hasPassed and the session
     * reports that detection is not finished.
     */
    public static boolean needsRetry(BandwidthSession session)
    {
        boolean completed = PingUtils.hasPassed(session.nodes);
        return !isLaunchComplete(completed, session);
    }

    public DetectCallback launch(final BandwidthSession session, final DetectRequest request)
    {
        if (request.isFinished())
        {
            return this.createAbortResult(request);
        }

        // Taken before detection starts so that finishLaunch can log the elapsed time.
        long start = System.currentTimeMillis();
        request.callback.onResult(request, DetectStatus.LATENCY_DETECTING);
        final DetectCallback result = new DetectCallback();

        List servers = session.nodes;
        // With a null or empty server list, the request is marked failed with code 9020 and the
        // returned callback is rejected straight away.
        if (PingUtils.isNullOrEmpty(servers)) {
            request.info.code = 9020;
            request.info.msg = "很抱歉，因遇游戏发生异常，您已退出游戏";
            request.callback.onResult(request, DetectStatus.FAIL);
            Logger.error("Launcher", "no media server,please contact us");
            result.reject(request);
            return result;
        }
        PingUtils.updateGamingSupport(servers, session.bandwidthFor(request));
        // The returned callback is settled only when the detector calls back, by way of
        // finishLaunch.
        session.latencyDetector.detect(servers, (detected, completed) -> {
            finishLaunch(start, session, result, request, detected, completed);
        });

        return result;
    }
}
