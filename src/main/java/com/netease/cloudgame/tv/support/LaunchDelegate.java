/*
 * Drives a game launch from detection status callbacks to a started video session, reporting
 * progress along the way. onResult receives each DetectStatus, and dispatchProgress turns it into
 * a fixed or timer-animated percentage. INIT and SUCCESS obtain a gaming view in the container,
 * reusing one of the matching kind or replacing it. SUCCESS starts that view and hands it to the
 * LaunchListener, while FAIL and onDetach report the error and destroy the view. After each final
 * outcome, clear() drops the listener, container and session, so any later callback returns early.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.cloudgame.tv.R;
import com.quavino.gaming.core.GamingView;
import com.quavino.gaming.core.PcGamingView;

import java.util.HashMap;

/**
 * 管理VideoSession
 */
public class LaunchDelegate extends DetectRequest.LaunchCallback {
    /**
     * Set to null by clear(); a null value means the launch has ended and further status callbacks
     * are ignored.
     */
    @Nullable
    LaunchListener callback;
    /**
     * Assigned only when a new view is created; a reused view is never stored here.
     */
    @Nullable
    private VideoSession session;
    @Nullable
    ViewGroup container;
    /**
     * Only one progress animation runs at a time, because startProgressTimer cancels the previous
     * timer before creating a new one.
     */
    @Nullable
    private CountDownTimer timer;

    public LaunchDelegate(@NonNull ViewGroup container, @NonNull LaunchListener callback) {
        this.callback = callback;
        this.container = container;
    }

    @Nullable
    private VideoSession obtainView(boolean is_pc) {
        if (container == null) {
            return null;
        }
        // An existing view is reused only when its class matches is_pc; a view of the other kind
        // is torn down and replaced.
        View lastView = container.findViewById(R.id.gaming_view);
        // a reused view is handed back without becoming the tracked session
        if (is_pc && lastView instanceof PcGamingView) {
            Logger.info("Launcher", "reused view", lastView);
            VideoSession reusedView = (VideoSession) lastView;
            reusedView.onResume();
            return reusedView;
        }
        if (!is_pc && lastView instanceof GamingView) {
            Logger.info("Launcher", "reused view", lastView);
            VideoSession reusedView = (VideoSession) lastView;
            reusedView.onResume();
            return reusedView;
        }
        VideoSession videoView;
        if (lastView != null) {
            // Destroys the tracked session, if any, before its view is removed.
            releaseView(true);
            container.removeView(lastView);
            Logger.info("Launcher", "clean last view", lastView);
        }
        if (is_pc) {
            videoView = new PcGamingView(container.getContext());
            // Index 0 places the gaming view behind the container's other children.
            container.addView((View) videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Logger.info("Launcher", "create view", videoView);
        }
        else {
            videoView = new GamingView(container.getContext());
            container.addView((View) videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Logger.info("Launcher", "create view", videoView);
        }
        session = videoView;
        return session;
    }

    private void clear() {
        callback = null;
        container = null;
        session = null;
    }

    private void reportStartError(DetectRequest request) {
        reportError(request, request.info.code);
    }

    /**
     * Sends the code with the game code, the request's message and the scene "start_game" to the
     * reporting executor.
     */
    private void reportError(DetectRequest request, int code) {
        HashMap map = new HashMap<>();
        map.put("game_code", request.session.gameCode);
        map.put("errmsg", request.info.msg);
        map.put("scene", "start_game");
        NApiHelper.getExecutor().report(code, map);
    }

    /**
     * Progress bands: INIT animates 0→10 over 3000 ms, bandwidth 10→50, latency 50→70, and pending
     * ticket 70→99. SUCCESS jumps to 100, FAIL and QUEUING to 0, and CLOUD_PC_STARTUP to 99. Other
     * statuses report nothing.
     */
    private void dispatchProgress(DetectStatus status) {
        if (callback == null) {
            return;
        }
        switch (status) {
            case INIT:
                startProgressTimer(status, 3000, 0, 10);
                break;
            case SUCCESS:
                callback.onProgress(status, 100);
                break;
            case FAIL:
            case QUEUING:
                callback.onProgress(status, 0);
                break;
            case BANDWIDTH_DETECTING:
                startProgressTimer(status, (int) SpeedTestFacade.INSTANCE.getDataCache().getBandwidthDetectTime(), 10, 50);
                break;
            case LATENCY_DETECTING:
                startProgressTimer(status, SpeedTestFacade.INSTANCE.getDataCache().getLatencyDetectTime(), 50, 70);
                break;
            case PENDING_TICKET:
                startProgressTimer(status, 3000, 70, 99);
                break;
            case CLOUD_PC_STARTUP:
                callback.onProgress(status, 99);
                break;
        }
    }

    private void startProgressTimer(DetectStatus status, int duration, int startProgress, int endProgress) {
        // A zero duration or a non-increasing range returns before cancelling, so a running
        // animation keeps going.
        if (duration == 0 || endProgress <= startProgress) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Computed in long arithmetic. Example: duration 3000, range 70→99, 1500 ms left:
                // 70 + (1500 * 29) / 3000 = 70 + 14 = 84.
                int tickProgress = startProgress + (int)(((duration - millisUntilFinished) * (endProgress - startProgress)) / duration);
                if (callback != null) {
                    callback.onProgress(status, tickProgress);
                }
            }

            @Override
            public void onFinish() {
                // Clears the reference so the next call does not cancel a timer that has already
                // finished.
                timer = null;
            }
        }.start();
    }

    /**
     * With abortStart false, the session is kept while the container's activity is alive and is
     * destroyed only once that activity is gone.
     */
    private void releaseView(boolean abortStart) {
        if (session == null) {
            return;
        }
        Activity activity = ViewFocusHelper.getActivityFromView(container);
        if (!abortStart && CommonExtKt.isActivityAlive(activity)) {
            return;
        }
        if (session != null) {
            session.onDestroy();
        }
        session = null;
    }

    private boolean isContainerDestroyed() {
        Activity activity = ViewFocusHelper.getActivityFromView(container);
        if (!CommonExtKt.isActivityAlive(activity)) {
            Logger.info("Launcher", "mContainerView is destroy", container, activity);
            return true;
        }
        return false;
    }

    /**
     * 流程中断，结束拉起
     */
    @Override
    public void onDetach(DetectRequest request) {
        Logger.info("Launcher", "onDetach", request, callback);
        if (callback != null) {
            // The error is reported only while the launch is still live. Passing code != 0 below
            // makes a non-zero code always destroy the session.
            reportStartError(request);
            callback.onResult(request.info.code, request.info.msg, null, null);
        }
        releaseView(request.info.code != 0);
        clear();
    }

    @Override
    public void onResult(DetectRequest request, DetectStatus status) {
        Logger.info("Launcher", "onStatusChange", status, request);
        if (callback == null) {
            return;
        }
        dispatchProgress(status);
        switch (status) {
            case INIT:
                // Creating the view at INIT means it already exists when SUCCESS arrives, so
                // SUCCESS usually reuses it.
                obtainView(request.session.isPcGame());
                return;
            case SUCCESS:
                VideoSession videoSession = obtainView(request.session.isPcGame());
                // If there is no view or the activity is dead, the launch ends with code 9014, and
                // any tracked session is destroyed before clearing.
                if (videoSession == null || isContainerDestroyed()) {
                    Logger.info("Launcher", "isContainerNotValid", container);
                    int errorCode = 9014;
                    reportError(request, errorCode);
                    callback.onResult(errorCode, "参数错误，页面已被销毁", null, null);
                    if (session != null) {
                        session.onDestroy();
                    }
                    clear();
                    return;
                }
                if (request.info.ticket != null) {
                    // The ticket's waitSeconds and queueIndex are overwritten with the session's
                    // long and short sides before the view is started.
                    request.info.ticket.waitSeconds = request.session.getLongSide();
                    request.info.ticket.queueIndex = request.session.getShortSide();
                }
                videoSession.start(request.info.code, request.info.ticket);
                callback.onResult(request.info.code, request.info.msg, videoSession, null);
                // The session is not destroyed here; once clear() drops it, the listener that
                // received the view owns it.
                clear();
                return;
            case FAIL:
                Logger.info("Launcher", status, request.info);
                reportStartError(request);
                callback.onResult(request.info.code, request.info.msg, null, request.info.ticketMessage);
                releaseView(true);
                clear();
                return;
            case QUEUING:
                // QUEUING neither clears nor releases anything, so the launch stays live for later
                // statuses.
                callback.onQueuing(request.callback.state);
        }
    }
}
