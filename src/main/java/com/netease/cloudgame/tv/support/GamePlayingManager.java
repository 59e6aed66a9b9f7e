/*
 * Tracks one mutually exclusive state, a playing session, a queue position or a launch ticket, in
 * three LiveData fields fed by push messages and by an explicit status request. Setting any field
 * to non-null clears the other two, while a null update clears only its own field. register asks
 * the server for the current status when logged in and then subscribes for pushes. unregister
 * unsubscribes and drops the loaded flag.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quavino.inner.core.push.data.AuthPushData;

public final class GamePlayingManager implements DisconnectListener {

    private MutableLiveData<GameSession> firstPlaying = new MutableLiveData<>();
    private MutableLiveData<QueueStatus> queue = new MutableLiveData<>();
    private MutableLiveData<GameLaunchInfo> ticket = new MutableLiveData<>();

    /**
     * Set true after a status request succeeds and false on unregister. It is volatile so other
     * threads see it.
     */
    private volatile boolean loaded;

    /**
     * Clears queue and ticket before publishing, and the null calls made there do not recurse
     * back.
     */
    private void updateFirstPlaying(GameSession firstPlaying) {
        if (firstPlaying != null) {
            updateQueue(null);
            updateTicket(null);
        }
        this.firstPlaying.setValue(firstPlaying);
    }

    private void updateQueue(QueueStatus queue) {
        if (queue != null) {
            updateFirstPlaying(null);
            updateTicket(null);
        }
        QueueStatus current = this.queue.getValue();
        // Ranking may only fall while a queue stays active. With a current ranking of 5, a push
        // carrying 7 is lowered to 5 in place, while a push carrying 3 is kept.
        if (current != null && queue != null) {
            if (queue.ranking > current.ranking) {
                queue.ranking = current.ranking;
            }
        }
        this.queue.setValue(queue);
    }

    /**
     * Unlike the other two, this publishes its own value before clearing the others.
     */
    private void updateTicket(GameLaunchInfo ticket) {
        this.ticket.setValue(ticket);
        if (ticket != null) {
            updateFirstPlaying(null);
            updateQueue(null);
        }
    }

    @UiThread
    @Override
    public void onPushMessage(PushMessage push, String rawMsg) {
        Logger.info("GlobalPush", "PlayingHandler " + push);
        if (push == null) {
            return;
        }
        if (push instanceof GamesPlayingStatusMessage) {
            updateFirstPlaying(((GamesPlayingStatusMessage) push).getFirstPlaying());
        } else if (push instanceof TicketDestroyedMessage) {
            updateTicket(null);
        } else if (push instanceof AuthPushData) {
            // Applied in the order playing, ticket, queue, so the last non-null of the three wins.
            // A payload with both a ticket and a queue status ends with only the queue set.
            AuthPushData data = (AuthPushData) push;
            updateFirstPlaying(data.playingGame);
            updateTicket(data.ticket);
            updateQueue(data.queueStatus);
        } else if (push instanceof StatusPushData) {
            StatusPushData data = (StatusPushData) push;
            updateFirstPlaying(data.playingGame);
            updateTicket(data.ticket);
            updateQueue(data.queueStatus);
        } else if (push instanceof DefaultJsonModel) {
            updateQueue(null);
        } else if (push instanceof QueueSuccessMessage) {
            // The cast relies on QueueSuccessMessage being a GameLaunchInfo, and the push itself
            // becomes the ticket.
            updateTicket((GameLaunchInfo) push);
        } else if (push instanceof QueueStatusMessage) {
            updateQueue(((QueueStatusMessage) push).queueStatus);
        }
    }

    public void requestPlayingStatus() {
        requestPlayingStatus(null, null);
    }

    /**
     * On success the three fields are refreshed in the same order as the auth push, then loaded is
     * set before success runs. Errors go through StatusCallbackWrapper.
     */
    public void requestPlayingStatus(final Runnable success, ErrorCallback errCallback) {
        MappingManager.getInstance().request(SessionStatus.class, new ApiCallback<SessionStatus>() {
            @Override
            public void onSuccess(SessionStatus resp) {
                Logger.info("GlobalPush", "gamesPlaying " + resp.games + ", queue " + resp.queueStatus + ", ticket " + resp.ticket);
                updateFirstPlaying(resp.getFirstPlaying());
                updateTicket(resp.ticket);
                updateQueue(resp.queueStatus);
                loaded = true;
                if (success != null) {
                    success.run();
                }
            }
        }, new StatusCallbackWrapper(errCallback));
    }

    /**
     * The status is fetched only for a logged-in account, while the push listener is registered
     * either way.
     */
    public void register(PushRegistrar pushRegistrar) {
        if (ServiceLocator.get(AccountService.class).isLoggedIn()) {
            requestPlayingStatus();
        }
        if (pushRegistrar != null) {
            pushRegistrar.register(this);
        }
    }

    public void unregister(PushRegistrar pushRegistrar) {
        loaded = false;
        if (pushRegistrar != null) {
            pushRegistrar.unregister(this);
        }
    }

    public LiveData<GameLaunchInfo> getTicket() {
        return ticket;
    }

    public LiveData<GameSession> getFirstPlaying() {
        return firstPlaying;
    }

    public LiveData<QueueStatus> getQueue() {
        return queue;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
