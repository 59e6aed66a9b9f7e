/*
 * Decides whether a bandwidth check is needed before a game launch and runs it asynchronously.
 * detectBandwidth reports the detecting status and registers a cancel listener once per session.
 * It then either completes at once from a stored gaming-capable result, or fetches a speed-test
 * config from the server. Flags in that config either end the check or start a real speed test,
 * whose measured bps is stored on the session and in NetworkSpeedCache. Each asynchronous step
 * first checks whether the request has finished and aborts if so, and the returned DetectCallback
 * is settled later.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import org.json.JSONObject;

public class BandwidthLauncher extends LauncherAbortableTask {
    /**
     * A null config is never good; otherwise it is good when it reports gaming-capable quality or
     * when its minimum bandwidth limit switch is set.
     */
    private static boolean isGamingQualityGood(SpeedTestConfig config) {
        if (config == null) return false;
        return config.isNetworkQualitySupportGaming() || config.minBandwidthLimitSwitch;
    }

    /**
     * True when the session's stored result for this request is missing or not good by
     * isGamingQualityGood; for example, a null stored result gives true.
     */
    public static boolean needsBandwidthTest(BandwidthSession session, DetectRequest request) {
        return !isGamingQualityGood(session.bandwidthFor(request));
    }

    public DetectCallback detectBandwidth(final BandwidthSession session, final DetectRequest request) {
        // A finished request gets an abort result before any status is reported or any network
        // call is made.
        if(request.isFinished()) {
            return createAbortResult(request);
        }
        final long enterTime = System.currentTimeMillis();
        request.callback.onResult(request, DetectStatus.BANDWIDTH_DETECTING);

        // Only the first call per session creates and registers the listener; later calls reuse
        // the one already on the session.
        if(session.cancelListener == null) {
            BandwidthCancelListener listener = (BandwidthCancelListener) (session.cancelListener = new BandwidthCancelListener(session));
            CallbackRegistry.instance.register(listener);
        }

        SpeedTestConfig prevResult = session.bandwidthFor(request);
        Logger.debugObject(TAG, "pending start bandwidth detect", prevResult);
        DetectCallback result = new DetectCallback();
        // The stored result is reused only when it is gaming-capable and no test is pending;
        // unlike isGamingQualityGood, the min-bandwidth switch alone does not qualify here.
        if(prevResult != null && prevResult.isNetworkQualitySupportGaming() && !session.isPending) {
            // Already tested
            result.complete(request);
            Logger.debug(TAG, "using cache bandwidth");
            return result;
        }
        GetRequest<SpeedTestConfig> speedApiRequest = new GetRequest<SpeedTestConfig>(ServiceEndpoints.getSpeedUrl()) {
            {
                // Game type is always sent; PaaS merchants are identified by merchant code, all
                // others by game code.
                params.put("game_type", request.session.gameType);
                if (ServiceEndpoints.isPaasMerchant()) {
                    params.put("merchant_code", AppConfig.getInstance().getConfig().merchantCode);
                } else {
                    params.put("game_code", request.session.gameCode);
                }
                responseCallback = config -> onConfigReceived(request, result, session, enterTime, config);
                errorCallback = (code, message, body) -> {
                    onRequestError(request, result, code, message, body);
                };
            }
            private void onConfigReceived(DetectRequest request, DetectCallback result, BandwidthSession session, long enterTime,
                                          SpeedTestConfig config) {
                // The request can finish while the config request is in flight, so it is aborted
                // before anything is stored.
                if (request.isFinished()) {
                    BandwidthLauncher.this.applyAbort(request, result);
                    return;
                }
                // The config is stored before the shortcut checks, so later needsBandwidthTest
                // calls see it even when no real test runs.
                session.setBandwidth(request, config);
                if (config.noSpeedTest) {
                    Logger.debug(TAG, "noSpeedTest is on,skipping real test");
                    result.complete(request);
                    return;
                }
                if(ClientFeatures.isDisableBandwidthTest(request.session)) {
                    Logger.debug(TAG, "clientFeature:isDisableBandWidthTest is open");
                    // The same setter that receives the measured bps after a real test is given
                    // Long.MAX_VALUE here.
                    session.setTimestamp(Long.MAX_VALUE);
                    result.complete(request);
                    return;
                }
                if(config.isNetworkQualitySupportGaming()) {
                    Logger.debug(TAG, "bps:" + config.bandwidth +
                            ",minBandwidthLimitSwitch: " + config.minBandwidthLimitSwitch +
                            ",noSpeedTest:" + config.noSpeedTest +
                            ",skipping real test");
                    result.complete(request);
                    return;
                }
                Logger.debug(TAG, "real start bandwidth detect");
                // The speed URL from the config is mapped through HostResolver first, and the test
                // reports back through onSpeedTestDone.
                SpeedTestFacade.createRequest(
                        HostResolver.getInstance().mapSpeedHost(config.speedUrl),
                        ((url, bps, error) -> onSpeedTestDone(request, result, session, enterTime, url, bps, error)));
            }
            private void onSpeedTestDone(final DetectRequest request, final DetectCallback result, final BandwidthSession session, final long enterTime,
                                         String url, long bps, Exception e) {
                if (request.isFinished()) {
                    BandwidthLauncher.this.applyAbort(request, result);
                    return;
                }
                // Elapsed time counts from entry into detectBandwidth, so it includes the config
                // request as well as the speed test.
                Logger.debug(TAG, "bandwidth take " + (System.currentTimeMillis() - enterTime) + "ms");
                session.isPending = false;
                // Measured bps is stored only when a URL came back with no exception; a failed
                // test still completes the callback, and the session keeps the config result.
                if(!TextUtils.isEmpty(url) && e == null) {
                    Logger.debug(TAG, "detectBandWidth, url: " + url + ", bps: " + bps);
                    session.setTimestamp(bps);
                    NetworkSpeedCache.saveBandwidth(bps);
                }
                isGamingQualityGood(session.bandwidthFor(request));
                result.complete(request);
            }
            // A failed config request copies the code and message into the request info, reports
            // FAIL and fails the callback; no speed test is started.
            private static void onRequestError(DetectRequest request, DetectCallback result, int code, String message, JSONObject body) {
                request.info.code = code;
                request.info.msg = message;
                request.callback.onResult(request, DetectStatus.FAIL);
                result.fail(request);
            }
        };
        // Fires the config request; the callback is returned before any response, so callers must
        // wait on it.
        speedApiRequest.execute();
        return result;

    }

    /**
     * Clears the session's pending flag and cancels its latency detector when the launch
     * completes.
     */
    public static final class BandwidthCancelListener implements LaunchCallback {
        final BandwidthSession session;
        BandwidthCancelListener(BandwidthSession session) {
            this.session = session;
        }

        @Override
        public void onComplete() {
            session.isPending = false;
            session.latencyDetector.cancel();
        }
    }

    private static final String TAG = "Launcher";
}
