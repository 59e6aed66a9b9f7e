/*
 * Runs the queue step of a game launch. startQueue does one of three things: it attaches to a
 * queue already held in the shared game-playing LiveData, it sends an enqueue request whose reply
 * goes to onQueueEvent, or it fails at once when no queue URL is set. While the run is queued,
 * statusObserver relays ranking updates and ticketObserver turns the first ticket into a SUCCESS
 * result. Success, error replies, a lost status and cancel all go through endSession, which
 * detaches both observers and completes the DetectCallback returned by startQueue.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.quavino.inner.core.push.data.QueuePushData;

import org.json.JSONArray;
import org.json.JSONObject;

public class CleanupStep extends LauncherAbortableTask implements LaunchHandle {
    /**
     * Set by startQueue and nulled by endSession after it is completed, so a later endSession,
     * such as cancel after success, does not complete it twice; observeQueue also reads it to
     * decide whether to watch the queue.
     */
    @Nullable
    DetectCallback session;
    /**
     * Request of the current run, stored by startQueue; the observers and endSession write its
     * info and callback state, so they rely on startQueue having run first.
     */
    DetectRequest queueRequest;

    /**
     * Construction registers this step on the launch session as a side effect.
     */
    public CleanupStep(LaunchSession launchSession) {
        launchSession.cleanupStep = this;
    }

    /**
     * A null status ends the run with code 9024; otherwise the callback state gets the latest
     * ranking, and the result is CLOUD_PC_STARTUP while a cloud or shared PC is starting and
     * QUEUING otherwise.
     */
    private final Observer<QueueStatus> statusObserver = new Observer<QueueStatus>() {
        @Override
        public void onChanged(@Nullable QueueStatus curStatus) {
            Logger.infoAll("Launcher", "queuing queueStatus", curStatus);
            if (curStatus == null) {
                endSession(9024, "很抱歉，因遇游戏发生异常，您已退出游戏");
            } else {
                queueRequest.callback.state = new ConfigTag(curStatus.ranking, curStatus.rankingTime, curStatus.regionName);

                DetectStatus detectStatus =
                        curStatus.isCloudOrSharePcStarting() ? DetectStatus.CLOUD_PC_STARTUP : DetectStatus.QUEUING;
                queueRequest.callback.onResult(queueRequest, detectStatus);
            }
        }
    };

    /**
     * Null tickets are ignored; the first non-null ticket finishes the run, and endSession then
     * removes this observer so no later ticket is handled.
     */
    private final Observer<GameLaunchInfo> ticketObserver = new Observer<GameLaunchInfo>() {
        @Override
        public void onChanged(@Nullable GameLaunchInfo dataTicket) {
            Logger.infoAll("Launcher", "queuing dataTicket", dataTicket);
            if (dataTicket != null) {
                // The ticket is copied into a fresh GameConfig, then its quality and fps are
                // replaced by the values chosen on the launch session.
                queueRequest.info.ticket = new GameConfig();
                queueRequest.info.ticket.copy(dataTicket);
                queueRequest.info.ticket.setQuality(queueRequest.session.quality, queueRequest.session.maxQuality);
                queueRequest.info.ticket.fps = queueRequest.session.fps;
                queueRequest.info.code = 0;
                queueRequest.info.msg = "";
                queueRequest.callback.state = new ConfigTag(0, 0, dataTicket.regionName);
                // SUCCESS reaches the callback before endSession removes the observers and
                // completes the session.
                queueRequest.callback.onResult(queueRequest, DetectStatus.SUCCESS);
                endSession(0, "");
                TimeKeeper.mark("queue_finish");
            }
        }
    };

    /**
     * Reports the current status once as QUEUING, then subscribes. LiveData's observeForever
     * delivers an already-set value at once, so a ticket that is already present finishes the run
     * during this call. The queue observer is added only while a session is open.
     */
    private void observeQueue() {
        QueueStatus curStatus = AnalyticsManager.getGamePlaying().getQueue().getValue();
        Logger.infoAll("Launcher", "queuing onEnterQueueFinish", curStatus);
        if (curStatus != null) {
            queueRequest.callback.state = new ConfigTag(curStatus.ranking, curStatus.rankingTime, curStatus.regionName);
            queueRequest.callback.onResult(queueRequest, DetectStatus.QUEUING);
        }
        AnalyticsManager.getGamePlaying().getTicket().observeForever(ticketObserver);
        if (session != null) {
            AnalyticsManager.getGamePlaying().getQueue().observeForever(statusObserver);
        }
    }

    /**
     * Observers are removed before complete so that no update reaches the callback after it has
     * finished.
     */
    private void endSession(int code, String msg) {
        queueRequest.info.code = code;
        queueRequest.info.msg = msg;
        Logger.infoAll("Launcher", "queuing endSession", code, queueRequest);
        AnalyticsManager.getGamePlaying().getQueue().removeObserver(statusObserver);
        AnalyticsManager.getGamePlaying().getTicket().removeObserver(ticketObserver);
        if (session != null) {
            session.complete(queueRequest);
        }
        session = null;
    }

    private void onQueueEvent(PushMessage queueCtx) {
        // Only QueuePushData starts observing. Any reply that is neither success nor ErrorMessage
        // ends with 9000.
        if (queueCtx instanceof QueuePushData) {
            observeQueue();
        } else if (queueCtx instanceof ErrorMessage) {
            endSession(((ErrorMessage) queueCtx).code, ((ErrorMessage) queueCtx).msg);
        } else {
            endSession(9000, "网络连接错误，请切换网络后重试");
        }
    }

    /**
     * A non-null queue value makes startQueue attach to that queue instead of enqueuing again.
     */
    public static boolean hasActiveQueue() {
        return AnalyticsManager.getGamePlaying().getQueue().getValue() != null;
    }

    // Prefers the region list named by the queue mode, then falls back to whichever list is non-empty.
    public static String selectRegion(DetectRequest stateRef, JSONObject message) {
        JSONArray jsonArray = message.optJSONArray("regions");
        JSONArray qoRegions = message.optJSONArray("queue_out_regions");

        // Only the first entry of each array is used. Example: queueMode
        // "fastest_queue_out_region" with regions ["r1"] and an empty queue_out_regions leaves
        // qoRegion null, so that mode branch is skipped and "r1" is returned by the first
        // fallback.
        String selected = null;
        String qoRegion = null;

        if (jsonArray != null && jsonArray.length() > 0) {
            selected = jsonArray.optString(0);
        }
        if (qoRegions != null && qoRegions.length() > 0) {
            qoRegion = qoRegions.optString(0);
        }

        if ("fastest_region".equals(stateRef.session.queueMode) && !TextUtils.isEmpty(selected)) {
            Logger.infoAll("Launcher", "preferredQueueMode FASTEST_REGION, selected:", selected);

            return selected;
        }

        if ("fastest_queue_out_region".equals(stateRef.session.queueMode) && !TextUtils.isEmpty(qoRegion)) {
            Logger.infoAll("Launcher", "preferredQueueMode FASTEST_QUEUE_OUT_REGION, selected:", qoRegion);

            return qoRegion;
        }

        if (!TextUtils.isEmpty(selected)) {
            Logger.infoAll("Launcher", "selected fastest_region:", selected);

            return selected;
        }

        if (!TextUtils.isEmpty(qoRegion)) {
            Logger.infoAll("Launcher", "selected fastest_queue_out_region:", qoRegion);

            return qoRegion;
        }

        // Reached when both first entries are missing or empty.
        Logger.errorAll("Launcher", "no region to select, give out...", message);

        return null;
    }

    /**
     * Ends the run with code 9015; outside privacy mode, an exit event is tracked first.
     */
    @Override
    public void cancel() {
        Logger.info("Launcher", "queuing abort by user");
        if (!ServiceEndpoints.isPrivacyMode()) {
            AnalyticsManager.trackStatic(new ExitConfirmData().toString());
        }
        endSession(9015, "已取消开启");
        TimeKeeper.mark("queue_cancel");
    }

    /**
     * An already finished request gets createAbortResult and leaves the fields untouched;
     * otherwise a new DetectCallback replaces any earlier one.
     */
    public DetectCallback startQueue(BandwidthSession message, DetectRequest stateRef) {
        if (stateRef.isFinished()) {
            return createAbortResult(stateRef);
        }
        queueRequest = stateRef;
        session = new DetectCallback();

        if (hasActiveQueue()) {
            observeQueue();
            return session;
        }
        // pendingResult holds the enqueue URL here; the request body comes from buildLaunchJson
        // with both optional arguments null.
        String url = queueRequest.callback.pendingResult;
        if (!TextUtils.isEmpty(url)) {
            EnqueueTask qc = new EnqueueTask(url, message.buildLaunchJson(stateRef, null, null));
            Logger.infoAll("Launcher", "enqueue", qc.toString());
            TimeKeeper.mark("queue_enter");
            AnalyticsManager.getInstance().send(qc, this::onQueueEvent);
        } else {
            // Without a URL the run fails with 9020: FAIL is reported and the callback is
            // completed directly rather than through endSession, so session stays set.
            queueRequest.info.code = 9020;
            queueRequest.info.msg = "很抱歉，因遇游戏发生异常，您已退出游戏";
            queueRequest.callback.onResult(queueRequest, DetectStatus.FAIL);
            Logger.error("Launcher", "QueueHandler: no media server,please contact us");
            session.complete(queueRequest);
        }
        return session;
    }
}
