/*
 * Receives push messages over DialogHelper, keeps the app's view of the user's queue, ticket and
 * play session, and announces changes on the global event bus. onPushMessage may show a toast,
 * then updates PushState, hands the message to MessageDispatcher, and reposts it as MsgPush, in
 * that order. observeAccount ties the push connection to login through dispatchPushService. Both
 * starting and stopping first copy the current account into AppConfig when it differs. PushState
 * turns message types into a state string plus the latest play, queue and ticket records, runs a
 * per-second countdown while a ticket is valid, and posts a BusEvent after changes.
 */
package com.netease.cloudgame.tv.support;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.quavino.inner.core.push.data.AuthPushData;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.model.event.MsgPush;
import com.netease.android.cloudgame.tv.R;

public class TvPushManager implements DisconnectListener {

    /**
     * Eager singleton shared by the static helpers and by callers of getInstance.
     */
    private static final TvPushManager INSTANCE = new TvPushManager();

    /**
     * Serializes the request with toString and sends it over the DialogHelper connection; local
     * PushState is not changed here.
     */
    public static void destroyTicket() {
        Logger.info("TvPushManager", "destroyTicket");
        DestroyTicketEvent destroyTicketData = new DestroyTicketEvent();
        DialogHelper.send(destroyTicketData.toString());
    }

    public static void exitQueuing() {
        Logger.info("TvPushManager", "exitQueuing");
        DialogHelper.send(new ExitConfirmData().toString());
    }

    @UiThread
    public static TvPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Login observer: true starts the push service and false stops it.
     */
    private static void dispatchPushService(boolean enable) {
        if (enable) {
            getInstance().startPushService();
        } else {
            getInstance().stopPushService();
        }
    }

    private final PushState pushState = new PushState();
    private final MessageDispatcher messageHandler = new MessageDispatcher();

    @Override
    @UiThread
    public void onPushMessage(PushMessage pushMessage, String json) {
        Logger.infoWith("TvPushManager", "onMsg", json);

        if (pushMessage instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage) pushMessage;
            // Error code 1505 goes to the event bus as a NameHolder carrying the message instead
            // of a toast; every other error is shown as a long toast.
            if (errorMessage.code == 1505) {
                EventBusFactory.GLOBAL.post(new NameHolder(errorMessage.msg));
            } else {
                ToastUtils.show(errorMessage.msg, Toast.LENGTH_LONG);
            }
        } else if (pushMessage instanceof DefaultJsonModel) {
            // cloudPcStarting is read before handleEvent runs, so it reflects earlier messages,
            // and the toast is suppressed while a cloud PC start is in progress.
            if (!pushState.cloudPcStarting) {
                ToastUtils.showMessage(ChannelUtils.getContext().getString(R.string.mds_bi_push_msg));
            }
        }
        // State is updated before dispatch and before the MsgPush post, so handlers that read
        // getPushState see the new values.
        pushState.handleEvent(pushMessage);
        messageHandler.dispatch(pushMessage);
        EventBusFactory.GLOBAL.post(new MsgPush(pushMessage));
    }

    @UiThread
    public void startPushService() {
        Logger.info("TvPushManager", "startPushService");
        // The cached account is refreshed before the listener is added and the connection is
        // opened.
        syncAccount();
        DialogHelper.addListener(this);
        DialogHelper.connect();
    }

    public PushState getPushState() {
        return pushState;
    }

    @UiThread
    public void stopPushService() {
        Logger.info("TvPushManager", "stopPushService");
        syncAccount();
        DialogHelper.removeListener(this);
        DialogHelper.disconnect();
        // Disconnecting also drops the queue, ticket and play data and posts a BusEvent for the
        // idle state.
        getPushState().resetState();
    }

    @UiThread
    public void observeAccount() {
        ServiceLocator.get(AccountService.class).observeLogin(TvPushManager::dispatchPushService, true);
    }

    public void syncAccount() {
        AccountService accountService = ServiceLocator.get(AccountService.class);
        AccountInfo preAccount = AppConfig.getInstance().getModules();
        // Skips only when uid, token, nickname and account type all match the cached AccountInfo;
        // any difference copies all four into it.
        if (accountService.getUid().equals(preAccount.userId)
                && accountService.getToken().equals(preAccount.token)
                && accountService.getNickname().equals(preAccount.nickname)
                && accountService.getAccountType() == preAccount.accountType) {
            Logger.info("TvPushManager", "same account,skip sync");
            return;
        }
        AccountInfo info = new AccountInfo();
        info.userId = accountService.getUid();
        info.token = accountService.getToken();
        info.nickname = accountService.getNickname();
        info.accountType = accountService.getAccountType();
        AppConfig.getInstance().getModules().copyFrom(info);
    }

    /**
     * Marker payload for BusEvent, posted when a ticket arrives or the queue is first entered.
     */
    public static class QueueNotice {

    }

    public static class PushState {

        private void postStateEvent() {
            EventBusFactory.GLOBAL.post(new BusEvent());
        }

        /**
         * Non-null only between startCountDown and cancelCountDown; every start cancels the
         * previous timer first, so at most one runs.
         */
        @Nullable
        private CountDownTimer countDownTimer;
        /**
         * Current phase: idle, queuing, queuing_success, queuing_expire, queuing_cancel,
         * cloud_pc_starting, or the status string of a playing game.
         */
        public @NonNull
        String state = "idle";
        @Nullable private GameSession playInfo;
        @Nullable private GameLaunchInfo ticket;

        @Nullable private QueueStatus queueInfo;

        /**
         * True while the queue reports a cloud or shared PC starting; it also suppresses the push
         * toast in onPushMessage.
         */
        private boolean cloudPcStarting;

        /**
         * Each handled message type cancels or restarts the countdown, rewrites the records and
         * the saved cloud PC start time, and posts a BusEvent. Message types not listed leave
         * everything unchanged.
         */
        private void handleEvent(@Nullable Object message) {
            if (message instanceof AuthPushData) {
                cancelCountDown();
                AuthPushData pushData = (AuthPushData) message;
                playInfo = pushData.playingGame;
                queueInfo = pushData.queueStatus;
                ticket = pushData.ticket;
                // State is chosen in priority order: a playing game, then a valid ticket, then a
                // queue entry, otherwise idle.
                if (playInfo != null) {
                    state = playInfo.status;
                } else if (ticket != null && ticket.isValidTicket()) {
                    state = "queuing_success";
                } else if (queueInfo != null) {
                    state = "queuing";
                } else {
                    state = "idle";
                }
                // A starting cloud PC overrides that state. A positive stored start time is kept,
                // otherwise the current time is taken, and in every other case 0 is stored. So the
                // first starting message records its time, later ones keep it, and any
                // non-starting update clears it.
                cloudPcStarting = queueInfo != null && queueInfo.isCloudOrSharePcStarting();
                long preStartTime = 0;
                if (cloudPcStarting) {
                    state = "cloud_pc_starting";
                    preStartTime = SpUtils.getLong(CGApp.INSTANCE.getApplication(), "cloud_pc_last_start_time", 0L);
                    if (preStartTime <= 0) {
                        preStartTime = System.currentTimeMillis();
                    }
                }
                // When the state is cloud_pc_starting or anything other than queuing_success,
                // startCountDown also drops the ticket.
                startCountDown();
                SpUtils.putLong(CGApp.INSTANCE.getApplication(), "cloud_pc_last_start_time", preStartTime);
                // The payload is a LoadingStateEvent while starting, with flag true because the
                // state was just set to cloud_pc_starting. Otherwise it is a QueueNotice for
                // queuing_success, and otherwise there is none.
                EventBusFactory.GLOBAL.post(new BusEvent(cloudPcStarting ? new LoadingStateEvent(!"queuing_success".equals(state)) : state.equals("queuing_success") ? new QueueNotice() : null));
            } else if (message instanceof GamesPlayingStatusMessage) {
                cancelCountDown();
                GamesPlayingStatusMessage gamesPlayingStatusMessage = (GamesPlayingStatusMessage) message;
                // Only the first playing game is kept; queue data and the saved start time are
                // cleared, and the ticket is left as it was.
                GameSession playingGame = gamesPlayingStatusMessage.getFirstPlaying();
                state = playingGame == null ? "idle" : playingGame.status;
                playInfo = playingGame;
                queueInfo = null;
                cloudPcStarting = false;
                SpUtils.putLong(CGApp.INSTANCE.getApplication(), "cloud_pc_last_start_time", 0L);
                EventBusFactory.GLOBAL.post(new BusEvent());
            } else if (message instanceof QueueStatusMessage) {
                // inQueue records whether the previous state was anything other than queuing, so
                // the QueueNotice below is posted only on the first queue update.
                boolean inQueue = !state.equals("queuing");
                cancelCountDown();
                playInfo = null;
                state = "queuing";
                QueueStatusMessage queueStatusMessage = (QueueStatusMessage) message;
                // the queue length shown never grows
                if (queueInfo != null && queueStatusMessage.queueStatus.ranking > queueInfo.ranking) {
                    // The incoming message is edited in place: a previous ranking of 5 and a new
                    // one of 8 keeps 5, while a new ranking of 3 is taken.
                    queueStatusMessage.queueStatus.ranking = queueInfo.ranking;
                }

                queueInfo = queueStatusMessage.queueStatus;
                cloudPcStarting = queueInfo.isCloudOrSharePcStarting();
                long preStartTime = 0;
                // Start time is handled as in the AuthPushData branch; the countdown is cancelled
                // above and not restarted here.
                if (cloudPcStarting) {
                    state = "cloud_pc_starting";
                    preStartTime = SpUtils.getLong(CGApp.INSTANCE.getApplication(), "cloud_pc_last_start_time", 0L);
                    if (preStartTime <= 0) {
                        preStartTime = System.currentTimeMillis();
                    }
                }
                SpUtils.putLong(CGApp.INSTANCE.getApplication(), "cloud_pc_last_start_time", preStartTime);
                EventBusFactory.GLOBAL.post(new BusEvent(cloudPcStarting ? new LoadingStateEvent(true) : inQueue ? new QueueNotice() : null));
            } else if (message instanceof DefaultJsonModel || message instanceof TicketDestroyedMessage) {
                cancelCountDown();
                playInfo = null;
                queueInfo = null;
                state = "queuing_cancel";
                cloudPcStarting = false;
                SpUtils.putLong(CGApp.INSTANCE.getApplication(), "cloud_pc_last_start_time", 0L);
                EventBusFactory.GLOBAL.post(new BusEvent());
            } else if (message instanceof QueueSuccessMessage) {
                cancelCountDown();
                playInfo = null;
                queueInfo = null;
                // The success message itself becomes the ticket, and the state is set before
                // startCountDown, which needs queuing_success and a valid ticket.
                ticket = (QueueSuccessMessage) message;
                state = "queuing_success";
                startCountDown();
                SpUtils.putLong(CGApp.INSTANCE.getApplication(), "cloud_pc_last_start_time", 0L);
                // cloudPcStarting is read before it is cleared, so a start in progress ends with
                // LoadingStateEvent(false) instead of a QueueNotice.
                EventBusFactory.GLOBAL.post(new BusEvent(cloudPcStarting ? new LoadingStateEvent(false) : new QueueNotice()));
                cloudPcStarting = false;
            }
        }

        private void cancelCountDown() {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            countDownTimer = null;
        }

        private void startCountDown() {
            // Without a valid ticket in queuing_success there is nothing to count down, so any
            // timer and the ticket are dropped.
            if (ticket == null || !ticket.isValidTicket() || !"queuing_success".equals(state)) {
                cancelCountDown();
                ticket = null;
                return;
            }
            cancelCountDown();
            // Runs for the ticket's remaining seconds with a tick each second; 30 seconds left
            // gives 30000 ms and about 30 ticks.
            countDownTimer = new CountDownTimer(ticket.timeSecondsLeft() * 1000L, 1000L) {
                @Override
                public void onTick(long leftMillis) {
                    // Each tick posts a ReservedStub event; if the ticket has become invalid, the
                    // timer stops and onFinish runs at once.
                    if (ticket != null && ticket.isValidTicket()) {
                        EventBusFactory.GLOBAL.post(new BusEvent(new ReservedStub()));
                    } else {
                        cancelCountDown();
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    // Expires only if the state is still queuing_success, so a state set by a
                    // later message is not overwritten.
                    if ("queuing_success".equals(state)) {
                        state = "queuing_expire";
                        postStateEvent();
                    }
                }
            };
            countDownTimer.start();
        }

        /**
         * Returns every field to its idle default and posts a BusEvent; stopPushService calls it.
         */
        private void resetState() {
            cancelCountDown();
            playInfo = null;
            queueInfo = null;
            ticket = null;
            cloudPcStarting = false;
            state = "idle";
            EventBusFactory.GLOBAL.post(new BusEvent());
        }

        /**
         * Checks the play record, then the queue, then the ticket. The first present record with a
         * different privateRegion returns false, and a matching public one returns true. A
         * matching private one returns true only if its channels contain
         * ChannelUtils.getChannel(); otherwise checking moves on to the next record. With no
         * records present the result is false.
         */
        public boolean isAllowedFor(boolean isPrivate) {
            if (playInfo != null) {
                if (isPrivate != playInfo.privateRegion) {
                    return false;
                }
                if (!isPrivate) {
                    return true;
                }
                if (playInfo.channels == null || playInfo.channels.length == 0) {
                    return false;
                }
                for (int i = 0; i < playInfo.channels.length; i++) {
                    if (ChannelUtils.getChannel().equals(playInfo.channels[i])) {
                        return true;
                    }
                }
            }
            if (queueInfo != null) {
                if (isPrivate != queueInfo.privateRegion) {
                    return false;
                }
                if (!isPrivate) {
                    return true;
                }
                if (queueInfo.channels == null || queueInfo.channels.length == 0) {
                    return false;
                }
                for (int i = 0; i < queueInfo.channels.length; i++) {
                    if (ChannelUtils.getChannel().equals(queueInfo.channels[i])) {
                        return true;
                    }
                }
            }
            if (ticket != null) {
                if (isPrivate != ticket.privateRegion) {
                    return false;
                }
                if (!isPrivate) {
                    return true;
                }
                if (ticket.channels == null || ticket.channels.length == 0) {
                    return false;
                }
                for (int i = 0; i < ticket.channels.length; i++) {
                    if (ChannelUtils.getChannel().equals(ticket.channels[i])) {
                        return true;
                    }
                }
            }
            return false;
        }

        public String getSessionToken() {
            // Falls back from play to queue to ticket, skipping an empty gameCode in the first
            // two; the ticket's value is returned even if empty, and with no records the result is
            // an empty string.
            return playInfo != null && !TextUtils.isEmpty(playInfo.gameCode) ? playInfo.gameCode : queueInfo != null && !TextUtils.isEmpty(queueInfo.gameCode) ? queueInfo.gameCode : ticket != null ? ticket.gameCode : "";
        }

        public String getSessionName() {
            // Same fallback order as getSessionToken, applied to gameName.
            return playInfo != null && !TextUtils.isEmpty(playInfo.gameName) ? playInfo.gameName : queueInfo != null && !TextUtils.isEmpty(queueInfo.gameName) ? queueInfo.gameName : ticket != null ? ticket.gameName : "";
        }

        public String getSessionRegion() {
            // Same fallback order as getSessionToken, applied to gameType.
            return playInfo != null && !TextUtils.isEmpty(playInfo.gameType) ? playInfo.gameType : queueInfo != null && !TextUtils.isEmpty(queueInfo.gameType) ? queueInfo.gameType : ticket != null ? ticket.gameType : "";
        }

        /**
         * Without queue data the ranking defaults to 1, as it does in getQueueLength and
         * getQueueTotal.
         */
        public int getQueuePosition() {
            return queueInfo == null ? 1 : queueInfo.ranking;
        }

        public long getPlayingSeconds() {
            return playInfo == null ? 0 : playInfo.getPlayingSeconds();
        }

        public long getQueueLength() {
            return queueInfo == null ? 1 : queueInfo.ranking;
        }

        public long getQueueWaiting() {
            // Waiting time is rankingTime, or 1 when there is no queue data.
            return queueInfo == null ? 1 : queueInfo.rankingTime;
        }

        public long getTicketSecondsLeft() {
            return ticket == null ? 0L : ticket.timeSecondsLeft();
        }

        public int getQueueAhead() {
            int ahead = getQueueTotal() - getQueuePosition();
            // Differences of zero or below are reported as 1.
            return ahead <= 0 ? 1 : ahead;
        }

        public int getQueueTotal() {
            return queueInfo == null ? 1 : queueInfo.ranking;
        }

        public boolean isCloudPcRunning() {
            // Requires the running state and a play record flagged isHangUp.
            return "running".equals(state) && playInfo != null && playInfo.isHangUp;
        }

        public boolean isQueuing() {
            return "queuing".equals(state);
        }

        public boolean hasPlayerLimit() {
            // True if platform code 6 appears in the play, queue or ticket record, checked in that
            // order; null arrays are skipped.
            if (playInfo != null && playInfo.gamePlatforms != null) {
                for (int i = 0; i < playInfo.gamePlatforms.length; i++) {
                    if (playInfo.gamePlatforms[i] == 6) {
                        return true;
                    }
                }
            }

            if (queueInfo != null && queueInfo.gamePlatforms != null) {
                for (int i = 0; i < queueInfo.gamePlatforms.length; i++) {
                    if (queueInfo.gamePlatforms[i] == 6) {
                        return true;
                    }
                }
            }

            if (ticket != null && ticket.gamePlatforms != null) {
                for (int i = 0; i < ticket.gamePlatforms.length; i++) {
                    if (ticket.gamePlatforms[i] == 6) {
                        return true;
                    }
                }
            }

            return false;
        }

        public boolean isRunningState() {
            return "running".equals(state);
        }

        public boolean isInQueueOrRunning() {
            return "running".equals(state)
                    || "queuing".equals(state)
                    || "queuing_success".equals(state);
        }

        public boolean isVip() {
            return queueInfo != null && queueInfo.isVip();
        }

        public boolean isQueueingState() {
            return "queuing".equals(state) || "queuing_success".equals(state);
        }
    }

}
