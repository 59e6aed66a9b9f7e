/*
 * Pairs a transport, chosen once by the constructor flag, with a tracker that adds delivery
 * confirmation on top of it. Tracked sends get an increasing numeric "t" stamp, are kept pending,
 * and are resent every second until an acknowledgement with the same "t" arrives or the retry
 * limit is hit. Incoming messages pass through the tracker first: fresh ones (carrying "m") are
 * acknowledged and deduplicated by "t", while acks clear pending entries. Only fresh, first-seen
 * messages reach the caller's listener. Tracker state lives on the main looper, and its clear
 * operations are posted there when called from other threads.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * message channel
 */
public final class MessageChannel {

    /**
     * message transport
     */
    public final MessageTransport transport;

    /**
     * message tracker
     */
    public final MessageTracker tracker;

    /**
     * constructor
     *
     * @param isRemote is remote message
     */
    public MessageChannel(final boolean isRemote) {
        tracker = new MessageTracker();
        // A remote channel uses WebSocketTransport and any other uses LocalTransport; the field is
        // final, so the choice holds for the channel's whole life.
        if (isRemote) {
            transport = new WebSocketTransport();
        } else {
            transport = new LocalTransport();
        }
    }

    /**
     * clear all
     */
    public void clearAll() {
        // Only the tracker is cleared. Retries stop on their own, because the next retryTask run
        // finds the pending map empty and does not reschedule.
        tracker.clearTracking();
    }

    /**
     * send raw message
     *
     * @param message message
     */
    public void send(final String message) {
        // Goes straight to sendRaw, so the text gets no "t" stamp, no retry and no acknowledgement
        // tracking.
        transport.sendRaw(message);
    }

    /**
     * send new message
     *
     * @param message message
     */
    public void sendTracked(final JSONObject message) {
        // Stamps, records and schedules retries for the message on the caller's thread, so call it
        // from the main thread.
        tracker.handleSend(message);
    }

    /**
     * reset handled id
     */
    public void resetHandled() {
        tracker.clearHandledIds();
        // Only the WebSocket transport has a reset step; a local transport just gets its handled
        // ids cleared.
        if (transport instanceof WebSocketTransport) {
            ((WebSocketTransport) transport).reset();
        }
    }

    /**
     * set listener
     */
    public void setListener(final MessageTransport.Listener listener) {
        // The transport sees only this wrapper, so every incoming message goes through the tracker
        // before the caller's listener.
        transport.setListener(new MessageTransport.Listener() {
            @Override
            public void onReceive(String msg) {
                boolean handled = tracker.handleReceive(msg);
                // handleReceive returns true for invalid text, acks and duplicates, so the caller
                // sees only the first copy of each fresh message.
                if (!handled) {
                    listener.onReceive(msg);
                }
            }

            @Override
            public void onSend(String msg) {
                listener.onSend(msg);
            }
        });
    }

    /**
     * Inner class that shares the outer transport, which it uses to send acks and retries.
     */
    public final class MessageTracker {
        //messages waiting for a reply, resent until acknowledged
        @NonNull
        public final LinkedHashMap<Long, String> pendingMessages;
        /**
         * Holds the "t" of fresh messages already delivered; insertion order lets trimHandledIds
         * drop the oldest first.
         */
        @NonNull
        public final Set<Long> handledIds;

        /**
         * Bound to the main looper, so retries and posted clears all run on the main thread.
         */
        public final Handler handler;
        /**
         * Shared by all pending messages and reset to zero by every handleSend.
         */
        public int retryCount = 0;
        /**
         * Seeded from the wall clock once, then advanced by one per send. For example, a start at
         * 5000 gives stamps 5001, 5002 and so on, which stay distinct even for many sends in one
         * millisecond.
         */
        public long lastTimestamp = System.currentTimeMillis();

        public MessageTracker() {
            pendingMessages = new LinkedHashMap<>();
            handledIds = new LinkedHashSet<>();
            handler = new Handler(Looper.getMainLooper());
        }

        public final Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                if (pendingMessages.isEmpty()) {
                    return;
                }
                // Counting from zero, runs with retryCount 0 through 10 each resend, which gives
                // at most 11 rounds at one-second spacing after the latest handleSend. After that
                // the task stops rescheduling until the next send.
                if (retryCount > 10) {
                    return;
                }
                retryCount++;
                // Every unacknowledged message is resent each round, not just the oldest.
                for (String message : pendingMessages.values()) {
                    transport.send(message);
                }
                //reschedule next retry
                scheduleRetry();
            }
        };

        private void scheduleRetry() {
            // Removing first keeps at most one retry queued, and each new send restarts the 1000
            // ms delay.
            handler.removeCallbacks(retryTask);
            handler.postDelayed(retryTask, 1000);
        }

        private void runOnMainThread(Runnable runnable) {
            // Runs inline on the main thread; from any other thread the work is posted, so the
            // clear takes effect later.
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }

        private void trimHandledIds() {
            // Keeps only the newest 20 ids. For example, with 23 stored, the 3 oldest are removed.
            int remove = handledIds.size() - 20;
            if (remove <= 0) {
                return;
            }
            Iterator<Long> iterator = handledIds.iterator();
            while (remove > 0 && iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                remove--;
            }
        }

        /**
         * clear all tracking message
         */
        public void clearTracking() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pendingMessages.clear();
                    handledIds.clear();
                }
            });
        }

        /**
         * clear handled id
         */
        public void clearHandledIds() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handledIds.clear();
                }
            });
        }

        /**
         * handle receive message from transport
         *
         * @param message message
         * @return if handled
         */
        @UiThread
        public boolean handleReceive(String message) {
            Logger2.log("CloudManager", "handleReceive", message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Text without "t" is reported as handled, so the listener never receives it.
                if (!jsonObject.has("t")) {
                    Logger2.log("NCG", "not a valid message drop it:" + message);
                    return true;
                }
                // A "t" that is not numeric becomes 0.
                long timestamp = jsonObject.optLong("t", 0);
                // The presence of "m" marks a fresh message; its absence marks an acknowledgement.
                if (jsonObject.has("m")) {
                    //receive fresh message,reply
                    Map<String, Object> ack = new HashMap<>(1);
                    ack.put("t", timestamp);
                    // The ack goes out before the duplicate check, so a repeat is acknowledged
                    // again and a peer whose earlier ack was lost stops resending.
                    transport.send(new JSONObject(ack).toString());
                    //handle deduplicate
                    boolean dup = handledIds.contains(timestamp);
                    if (dup) {
                        Logger2.log("CloudManager", "skip handled message", "timestamp=" + timestamp);
                    } else {
                        handledIds.add(timestamp);
                        trimHandledIds();
                    }
                    // False only for a first-seen message, which lets it reach the listener.
                    return dup;
                } else {
                    //receive reply message,remove from retry tracking map
                    pendingMessages.remove(timestamp);
                    if (pendingMessages.isEmpty()) {
                        handler.removeCallbacks(retryTask);
                    }
                    return true;
                }
            } catch (JSONException ignored) {
                // Unparseable text is swallowed as handled.
                return true;
            }
        }

        /**
         * send message through transport and track it until replied
         *
         * @param data data
         */
        @UiThread
        public void handleSend(JSONObject data) {
            Logger2.log("CloudManager", "handleSend", data);
            // Resetting here gives every still-pending message a fresh set of retry rounds.
            retryCount = 0;
            long timestamp = lastTimestamp + 1;
            lastTimestamp = timestamp;
            try {
                // Writes into the caller's object, overwriting any "t" already there.
                data.put("t", timestamp);
            } catch (JSONException ignored) {
            }
            String payload = data.toString();
            // The entry is stored and the retry scheduled before the first send goes out.
            pendingMessages.put(timestamp, payload);
            scheduleRetry();
            transport.send(payload);
        }
    }
}
