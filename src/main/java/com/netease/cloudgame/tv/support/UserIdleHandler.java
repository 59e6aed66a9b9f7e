/*
 * Tracks how long the player has been idle in a game and drives a two-stage timeout: idleTimeMs
 * without markActive enters the tip stage, and quitTimeMs later quitTask fires. Each stage change
 * and each return to activity calls syncCallback, which passes the total time, the tip time and
 * the last active time to the callback. start reads the feature flag, resets timers and, on first
 * use, fetches per-game tip and quit seconds before the first check. Timing uses the uptime clock
 * on a main-looper Handler, and the two durations are static, so every instance shares them.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.StreamConfig;

import kotlin.ranges.RangesKt;

import org.json.JSONObject;

public final class UserIdleHandler implements IdleTracker {
    private IdleTracker.Callback callback;
    private boolean initialized;
    private boolean inputDetectEnabled;
    private boolean needRestart = true;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idleCheckTask = new Runnable() {
        public final void run() {
            // Remaining time is idleTimeMs minus time since last activity; with 480000 ms
            // configured and activity 100000 ms ago, nextCheck is 380000 and the task reruns then.
            // The log line runs before the running check.
            long elapsed = SystemClock.uptimeMillis() - getLastActiveTime(UserIdleHandler.this);
            long nextCheck = getIdleTimeMs() - elapsed;
            Logger.info("UserIdleHandler", "idleTipTime " + getIdleTimeMs() + "ms, elapsed:" + elapsed + "ms, ,nextCheck:" + nextCheck + "ms, running:" + isRunning(UserIdleHandler.this));
            if (!isRunning(UserIdleHandler.this)) {
                return;
            }

            // The tip stage starts only once: the quit task is (re)posted quitTimeMs ahead and the
            // callback synced, and showingTip then keeps later checks from repeating this.
            if (nextCheck <= 0 && !isShowingTip(UserIdleHandler.this)) {
                getHandler(UserIdleHandler.this).removeCallbacks(getQuitTask(UserIdleHandler.this));
                getHandler(UserIdleHandler.this).postDelayed(getQuitTask(UserIdleHandler.this), getQuitTimeMs());
                invokeSync(UserIdleHandler.this);
            }

            setShowingTip(UserIdleHandler.this, nextCheck <= 0);
            // While idle, nextCheck is not positive, so postIdleCheck substitutes the full
            // idleTimeMs and checks keep running at that interval.
            scheduleIdleCheck(UserIdleHandler.this, nextCheck);
        }
    };
    private long lastActiveTime;
    private boolean showingTip;
    private final Runnable quitTask = new Runnable() {
        public final void run() {
            Logger.info("UserIdleHandler", "execute idle quit task, showing tip:" + isShowingTip(UserIdleHandler.this));
            if (!isRunning(UserIdleHandler.this)) {
                return;
            }

            // The only effects are clearing the tip flag and syncing; what quitting means is left
            // to the callback.
            setShowingTip(UserIdleHandler.this, false);
            invokeSync(UserIdleHandler.this);
        }
    };

    /**
     * These static accessors take the instance explicitly and are what the anonymous Runnables and
     * callbacks use to reach private state.
     */
    public static final void invokeSync(UserIdleHandler idleHandler) {
        idleHandler.syncCallback();
    }

    public static final long getQuitTimeMs () {
        return quitTimeMs;
    }

    public static final Handler getHandler(UserIdleHandler pThis) {
        return pThis.handler;
    }

    public static final void setQuitTimeMs (long pQuitTimeMs) {
        UserIdleHandler.quitTimeMs = pQuitTimeMs;
    }

    public static final void scheduleIdleCheck(UserIdleHandler pThis, long delayTime) {
        pThis.postIdleCheck(delayTime);
    }

    public static final void setNeedRestart (UserIdleHandler pThis, boolean pNeedRestart) {
        pThis.needRestart = pNeedRestart;
    }

    public static final long getIdleTimeMs () {
        return idleTimeMs;
    }

    public static final Runnable getQuitTask(UserIdleHandler pThis) {
        return pThis.quitTask;
    }

    public static final void setIdleTimeMs (long pIdleTimeMs) {
        UserIdleHandler.idleTimeMs = pIdleTimeMs;
    }

    public static final void setShowingTip(UserIdleHandler pThis, boolean pShowingTip) {
        pThis.showingTip = pShowingTip;
    }

    /**
     * Removing first keeps at most one check queued; a delay of zero or less means a full
     * idleTimeMs, so postIdleCheck(0) with defaults waits 480000 ms.
     */
    private final void postIdleCheck(long delayTime) {
        handler.removeCallbacks(idleCheckTask);
        handler.postDelayed(idleCheckTask, delayTime <= 0 ? idleTimeMs : delayTime);
    }

    public static final boolean isShowingTip(UserIdleHandler pThis) {
        return pThis.showingTip;
    }

    public static final boolean isRunning(UserIdleHandler pThis) {
        return pThis.running;
    }

    public static final long getLastActiveTime(UserIdleHandler pThis) {
        return pThis.lastActiveTime;
    }

    private final void syncCallback() {
        if (!running) {
            return;
        }
        IdleTracker.Callback callback = this.callback;
        if (callback != null) {
            // With defaults, total is 120000 + 480000 = 600000 ms; the raw lastActiveTime, an
            // uptime value, is passed on and elapsed is only logged.
            long total = quitTimeMs + idleTimeMs;
            long elapsed = SystemClock.uptimeMillis() - lastActiveTime;
            Logger.info("UserIdleHandler", "sync,total:" + total + "ms,elapsed:" + elapsed + "ms, callback:" + callback);
            callback.onSync(total, idleTimeMs, lastActiveTime);
        }
    }

    // Idle time before the tip is shown, and time from the tip to quitting.
    private static long idleTimeMs = 480000L;
    private static long quitTimeMs = 120000L;

    public UserIdleHandler() {
    }

    @Override
    public void setCallback(IdleTracker.Callback callback) {
        this.callback = callback;
    }

    public final void start(GameRuntime runtime) {
        AppConfig appConfig = AppConfig.getInstance();
        this.inputDetectEnabled = appConfig.idleDetectEnabled;
        // With the feature flag off, nothing is scheduled and destroy also becomes a no-op,
        // because it checks the same field.
        if (!this.inputDetectEnabled) {
            return;
        }
        // Clears any timers and the tip state from a previous start before deciding whether to run
        // again.
        this.destroy();
        StreamConfig config = runtime.getPendingCommand();
        String gameCode = config != null ? config.gameCode : null;
        if (gameCode != null) {
            StreamConfig config2 = runtime.getPendingCommand();
            boolean isPort = config2 != null ? config2.isPort : false;
            // The clock is reset before running becomes true, so markActive takes none of its tip
            // path here.
            this.markActive();
            this.running = true;
            // initialized is set before the request, so only the first start fetches game details.
            // Later starts reschedule only while needRestart is true, and once it is false they
            // leave running true with no check queued.
            if (!this.initialized) {
                this.initialized = true;
                ApiCallback<GameDetails> api = new ApiCallback<GameDetails>() {
                    public final void onSuccess(GameDetails it) {
                        // For a non-PaaS game with isPort true and noInputDetectOpen false,
                        // detection stays off: needRestart becomes false and no check is posted.
                        if (!ServiceEndpoints.isPaasMerchant() && !it.noInputDetectOpen && isPort) {
                            Logger.info("UserIdleHandler", "non pass api, not open noInputDetect, return");
                            UserIdleHandler.setNeedRestart(UserIdleHandler.this, false);
                            return;
                        }

                        // Seconds become milliseconds with a floor of 1000, so 0 seconds gives
                        // 1000 ms and 300 seconds gives 300000 ms.
                        UserIdleHandler.setIdleTimeMs(RangesKt.coerceAtLeast(it.idleTipSeconds * 1000L, 1000L));
                        UserIdleHandler.setQuitTimeMs(RangesKt.coerceAtLeast(it.idleQuitSeconds * 1000L, 1000L));
                        Logger.info("UserIdleHandler", "GameDetails got, tip:" + UserIdleHandler.getIdleTimeMs() + ", quit:" + UserIdleHandler.getQuitTimeMs());
                        postIdleCheck(0);
                        invokeSync(UserIdleHandler.this);
                    }
                };
                ErrorCallback error;
                error = new ErrorCallback() {
                    public final void onError(int code, String message, JSONObject obj) {
                        // On error, non-PaaS with isPort true stops as on success; otherwise
                        // checking starts with whatever durations are already set.
                        if (!ServiceEndpoints.isPaasMerchant()) {
                            if (isPort) {
                                setNeedRestart(UserIdleHandler.this, false);
                                return;
                            }
                        }
                        postIdleCheck(0);
                        invokeSync(UserIdleHandler.this);
                    }
                };


                MappingManager.getInstance().request(gameCode, GameDetails.class, api, error);
            } else if (this.needRestart) {
                this.postIdleCheck(0);
                this.syncCallback();
            }
        }
    }

    public final void destroy() {
        if (!this.inputDetectEnabled) {
            return;
        }

        // Leaves initialized, needRestart and the static durations untouched, so a later start
        // reuses them.
        this.showingTip = false;
        this.running = false;
        this.handler.removeCallbacks(this.idleCheckTask);
        this.handler.removeCallbacks(this.quitTask);
        Logger.info("UserIdleHandler", "destroy");
    }

    public final void markActive() {
        // The time is recorded even when not running. Only an active tip is cancelled and synced
        // here; the pending idle check is not reposted and recomputes from this time when it runs.
        this.lastActiveTime = SystemClock.uptimeMillis();
        if (!this.running) {
            return;
        }

        if (this.showingTip) {
            this.showingTip = false;
            this.handler.removeCallbacks(this.quitTask);
            this.syncCallback();
        }
    }
}
