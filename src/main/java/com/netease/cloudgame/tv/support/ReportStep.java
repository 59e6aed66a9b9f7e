/*
 * Requests a game ticket during launch and turns the reply into a launch status. requestTicket
 * checks for an abort, an active queue and usable regions, then builds the launch JSON from the
 * BandwidthSession, submits an HTTP request and returns a DetectCallback at once. The reply
 * arrives later in onRequestSucceeded or onRequestFailed, which clear the request and either abort
 * or fill info.info and notify both callbacks. For a cloud PC error the step re-checks the game
 * queue, possibly through a second status request, before failing. Registering as
 * session.launchHandle lets cancel() stop the request in flight.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public class ReportStep extends LauncherAbortableTask implements LaunchHandle {

    private HttpRequestBase<GameConfig> request;

    public ReportStep(LaunchSession session) {
        // Registers this step as the session's launch handle so the session can reach cancel().
        session.launchHandle = this;
    }

    private void handleTicketError(BandwidthSession session, DetectRequest info, int code, String msg, @Nullable JSONObject result, DetectCallback callback) {
        // cloud_pc 排队错误码
        if (code == 1234 && GameTypes.isCloudPc(info.getMessage())) {
            waitForGameStatus(info, callback, msg);
            return;
        }
        TimeKeeper.mark("ticket_error");
        // With queueing on, code 1209 and a reply body, selectRegion fills pendingResult; a
        // non-empty value queues the launch, and an empty one falls through to the failure below.
        if (result != null && AppConfig.getInstance().getConfig().queueEnabled && code == 1209) {
            info.callback.pendingResult = CleanupStep.selectRegion(info, result);
            if (!TextUtils.isEmpty(info.callback.pendingResult)) {
                callback.onQueued(info);
                return;
            }
        }
        // Code 1250 also sets session.enabled, but the launch still fails.
        if (code == 1250) {
            session.enabled = true;
        }
        // info.info is filled before onResult so listeners can read the code and message;
        // onFinished comes last.
        info.info.code = code;
        info.info.msg = msg;
        info.callback.onResult(info, DetectStatus.FAIL);
        callback.onFinished(info);
    }

    private void handleTicketSuccess(BandwidthSession session, DetectRequest info, GameConfig gameConfig, DetectCallback callback) {
        TimeKeeper.mark("ticket_got");
        SpeedTestConfig config = session.bandwidthFor(info);
        // Quality comes from the session when the bandwidth test is off or no speed-test config exists.
        // Otherwise it comes from the config, by the ticket region's resolution type.
        String quality = ClientFeatures.isDisableBandwidthTest(info.session) || config == null ? info.session.quality : config.getQuality(RegionNode.getResolutionType(session.nodes, gameConfig.region));
        gameConfig.setQuality(quality, info.session.maxQuality);
        // With no speed-test config, the cached bandwidth is used instead.
        gameConfig.timestamp = config != null ? config.getBytePreSeconds() : NetworkSpeedCache.getCachedBandwidth();
        int prefetchLevel = PingUtils.findMaxScoreIndexByRegion(session.nodes, gameConfig.region);
        gameConfig.prefetchLevel = prefetchLevel;
        info.info.ticket = gameConfig;
        gameConfig.fps = info.session.fps;
        // Code 0 and an empty message mark a successful ticket.
        info.info.code = 0;
        info.info.msg = "";
        info.callback.onResult(info, DetectStatus.SUCCESS);
        callback.onFinished(info);
    }

    private void onRequestFailed(DetectRequest info, DetectCallback callback, BandwidthSession session, int code, String msg, @Nullable JSONObject result) {
        // Cleared first so a later cancel() does not touch a finished request.
        request = null;
        // Checked again because info may have finished while the request was in flight; an abort
        // then replaces the result.
        if (info.isFinished()) {
            applyAbort(info, callback);
        } else {
            handleTicketError(session, info, code, msg, result, callback);
        }
    }

    private void onRequestSucceeded(DetectRequest info, DetectCallback callback, BandwidthSession session, GameConfig gameConfig) {
        request = null;
        if (info.isFinished()) {
            applyAbort(info, callback);
        } else {
            handleTicketSuccess(session, info, gameConfig, callback);
        }
    }

    private void runIfNotQueued(DetectRequest info, DetectCallback callback, Runnable onLaunchFail) {
        if (!enterQueueIfStarting(info, callback)) {
            Logger.info("Launcher", "[cloud_pc]not in queuing status,abort it");
            onLaunchFail.run();
        }
    }

    private void waitForGameStatus(DetectRequest info, DetectCallback callback, String msg) {
        TimeKeeper.mark("ticket_cloud_pc_starting");
        // The current queue status is tried first. Only when it is not starting does a fresh
        // status request run; its success re-checks the queue and its failure fails the launch.
        if (enterQueueIfStarting(info, callback)) {
            return;
        }
        Runnable onLaunchFail = () -> {
            failWithStatus(info, msg, callback);
        };
        Logger.info("Launcher", "[cloud_pc]double check game status");
        AnalyticsManager.getGamePlaying().requestPlayingStatus(() -> {
            runIfNotQueued(info, callback, onLaunchFail);
        }, (code, msgInfo, result) -> {
            onStatusCheckFailed(onLaunchFail, code, msgInfo, result);
        });
    }

    private static void failWithStatus(DetectRequest info, String msg, DetectCallback callback) {
        // Always code 1234 with the original ticket message, whatever the status check returned.
        info.info.code = 1234;
        info.info.msg = msg;
        info.callback.onResult(info, DetectStatus.FAIL);
        callback.onFinished(info);
    }

    private static void onStatusCheckFailed(Runnable onLaunchFail, int code, String msgInfo, JSONObject obj) {
        Logger.error("Launcher", "[cloud_pc]fail to check the game status, abort it");
        onLaunchFail.run();
    }

    private boolean enterQueueIfStarting(DetectRequest info, DetectCallback callback) {
        QueueStatus queueStatus = AnalyticsManager.getGamePlaying().getQueue().getValue();
        // A null value, before any queue status has arrived, counts as not starting.
        if (queueStatus != null && queueStatus.isCloudOrSharePcStarting()) {
            Logger.info("Launcher", "[cloud_pc]is starting, enter queue");
            info.callback.onResult(info, DetectStatus.CLOUD_PC_STARTUP);
            callback.onQueued(info);
            return true;
        }
        return false;
    }

    @Override
    public void cancel() {
        // Nulling the field makes a second cancel() do nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public DetectCallback requestTicket(BandwidthSession bandwidthSession, DetectRequest info) {
        if (info.isFinished()) {
            // A finished request gets the abort result without any network call.
            return createAbortResult(info);
        }
        TimeKeeper.mark("ticket_request");
        DetectCallback callback = new DetectCallback();
        // With queueing on and a queue already active, the callback is only told it is queued; no
        // status is reported and no request is sent.
        if (AppConfig.getInstance().getConfig().queueEnabled && CleanupStep.hasActiveQueue()) {
            Logger.info("Launcher", "isQueueing, ignore ticket task");
            callback.onQueued(info);
            return callback;
        }
        // PENDING_TICKET is reported before the node checks, so the failures below always follow
        // it.
        info.callback.onResult(info, DetectStatus.PENDING_TICKET);
        List<RegionNode> nodes = bandwidthSession.nodes;
        // No nodes fails the launch with code 9010 and a fixed message.
        if (nodes == null || nodes.isEmpty()) {
            Logger.info("Launcher", "nothing to report,did you latencyDetect?");
            info.info.code = 9010;
            info.info.msg = "\u5f88\u62b1\u6b49\uff0c\u56e0\u9047\u6e38\u620f\u53d1\u751f\u5f02\u5e38\uff0c\u60a8\u5df2\u9000\u51fa\u6e38\u620f";
            Logger.error("Launcher", "inner error, did you latencyDetect");
            info.callback.onResult(info, DetectStatus.FAIL);
            callback.onFinished(info);
            return callback;
        }

        boolean hasStableBandwidth = bandwidthSession.hasStableBandwidth();
        // getRegion picks regions from the nodes, given whether bandwidth is stable; if none
        // remain, the launch fails with 9022 and the network-quality JSON is attached as
        // ticketMessage.
        List<String> region = RegionNode.getRegion(hasStableBandwidth, nodes);
        if (region.isEmpty()) {
            Logger.info("Launcher", "no region pass the test..");
            info.info.code = 9022;

            info.info.msg = "\u5ef6\u8fdf\u4e0d\u6ee1\u8db3\u8981\u6c42\uff0c\u8bf7\u5207\u6362\u7f51\u7edc\u540e\u91cd\u8bd5";
            NetworkQuality quality = bandwidthSession.buildQualityInfo();
            if (quality != null) {
                if (quality.getBandwidthValue() != null) {
                    SpeedTestConfig config = bandwidthSession.bandwidthFor(info);
                    if (config != null) {
                        // The real bandwidth shows the config's Mbps unless noSpeedTest is set, in
                        // which case the recommended value replaces it.
                        quality.getBandwidthValue().setRealValue(config.getMbps());
                    }
                    if (config != null && config.noSpeedTest) {
                        quality.getBandwidthValue().setRealValue(quality.getBandwidthValue().getRecommendValue());
                    }
                }
                info.info.ticketMessage = JsonUtils.toJson(quality);
            }
            info.callback.onResult(info, DetectStatus.FAIL);
            callback.onFinished(info);
            return callback;
        }

        // This local JSON shadows the request field; the field is set through this.request below.
        JSONObject request = bandwidthSession.buildLaunchJson(info, region, null);
        this.request = new HttpRequest<GameConfig>(ServiceEndpoints.getTicketsUrl()) {
            {
                this.body = request.toString();
                // The anonymous subclass's initializer sets the body and triples the read timeout,
                // e.g. 10 s becomes 30 s.
                this.readTimeout *= 3;
            }
        }.setResponseCallback(status -> onRequestSucceeded(info, callback, bandwidthSession, status))
                .setErrorCallback((errorCode, message, status) -> onRequestFailed(info, callback, bandwidthSession, errorCode, message, status));
        // Submitted only after both callbacks are set; the returned callback completes later from
        // them.
        this.request.submit();
        return callback;
    }
}
