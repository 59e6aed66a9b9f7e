/*
 * Drives one socket client per group key held in a ShadowDeviceRegistry, with all registry work
 * done on a WorkHandler thread. startAll creates the handler, then loads the registry from the
 * StreamConfig and opens a client per group. Each opened socket is sent its group's mobileAuth
 * text. Incoming text is decoded and sorted by message type. Fatal errors and close messages mark
 * the region selected and may raise an offline batch, while a socket closing in an unselected
 * region schedules a reconnect three seconds later. Outgoing messages are encoded and sent to
 * every open client.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.quavino.gaming.hex.CloseMessage;
import com.quavino.gaming.hex.ErrorResponse;
import com.quavino.gaming.hex.EventMessage;
import com.quavino.gaming.hex.ProtocolMessage;
import com.quavino.gaming.hex.StreamConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps one WebSocket per registered region and relays messages between those sockets and the
 * ReportCallbacks.ReportListener listener. Socket callbacks are moved onto the WorkHandler, and listener calls
 * are posted to the main thread.
 */
public final class HoverHandler implements ReportCallbacks {
    private final ShadowDeviceRegistry deviceRegistry = new ShadowDeviceRegistry();
    /**
     * One instance both decodes incoming socket text and encodes outgoing text.
     */
    private final TextCodec messageCodec = new TextCodec(false);

    @Nullable
    private WorkHandler workHandler;
    /**
     * Volatile because setHostConnected may run on any thread while the worker reads it. While it
     * is false, offline batches are dropped.
     */
    private volatile boolean hostConnected;
    @Nullable
    private ReportCallbacks.ReportListener listener;

    private final ShadowWebSocketClient.Listener socketListener = new ShadowWebSocketClient.Listener() {

        @Override
        public void onOpen(String shadowRegion, ShadowWebSocketClient webSocket) {
            Logger.infoAll("Shadow", "onOpen", shadowRegion, webSocket);
            // Moves to the worker so the registry is read on the same thread that loads and
            // updates it.
            postToWorker(() -> sendPending(shadowRegion, webSocket));
        }

        @Override
        public void onClose(String shadowRegion, ShadowWebSocketClient webSocket, int code, String reason, boolean remote) {
            Logger.infoAll("Shadow", "onClose", code, reason, remote, Thread.currentThread().getName());
            postToWorker(() -> onClosed(shadowRegion));
        }

        @Override
        public void onMessage(String shadowRegion, ShadowWebSocketClient webSocket, String message) {
            // Decoding happens on the socket's callback thread before the hop, and both the raw
            // and the decoded text are logged.
            String decoded = messageCodec.decode(message);
            Logger.infoAll("Shadow", "onMessage", decoded, message);
            postToWorker(() -> onMessageReceived(decoded, shadowRegion));
        }

        @Override
        public void onError(String shadowRegion, ShadowWebSocketClient webSocket, Exception ex) {
            // Errors are only logged here; reconnecting is handled from onClose.
            Logger.infoAll("Shadow", "onError", webSocket, ex);
        }

        private void sendPending(String region, ShadowWebSocketClient webSocket) {
            ShadowDeviceRegistry.ShadowGroup entry = deviceRegistry.getGroup(region);
            // A socket whose region has no group in the current registry is closed instead of
            // being sent the auth text.
            if (entry == null) {
                try {
                    webSocket.close();
                } catch (Exception e) {
                    Logger.errorThrowable(e);
                }
                return;
            }
            String payload = entry.mobileAuth.toString();
            webSocket.send(payload);
            Logger.infoAll("Shadow", "send", payload);
        }

        private void onFatal() {
            notifyRegionOffline();
        }

        private void onMessageReceived(String message, String region) {
            ProtocolMessage protocolMessage = ProtocolMessage.fromJson(message);
            if (protocolMessage instanceof ErrorResponse) {
                ErrorResponse errorResponse = (ErrorResponse) protocolMessage;
                if (!errorResponse.isIgnoreAble()) {
                    // The region is marked selected before the notification is posted. onClosed
                    // and reconnect then skip it, and notifyRegionOffline reports it in the
                    // selected set.
                    deviceRegistry.select(region);
                    postToWorker(this::onFatal);
                    Logger.errorAll("Shadow", "fatal error", errorResponse.errorCode, errorResponse.errorMessage);
                }
            } else if (protocolMessage instanceof CloseMessage) {
                deviceRegistry.select(region);
                postToWorker(this::onFatal);
            } else if (protocolMessage instanceof EventMessage) {
                final EventMessage em = (EventMessage) protocolMessage;
                ShadowDeviceRegistry.ShadowGroup entry = deviceRegistry.getGroup(region);
                // The group is looked up on the worker and the listener is called on the main
                // thread. A missing group is passed on as a null device.
                TaskExecutor.runOnMain(() -> notifyDeviceError(region, entry, em));
            }
        }

        private void notifyDeviceError(String region, ShadowDeviceRegistry.ShadowGroup entry, EventMessage em) {
            if (listener == null) {
                return;
            }
            listener.onPayload(region, entry == null ? null : entry.primaryDevice, em.eventName, em.eventJson);
        }

        private void onClosed(String region) {
            // Selected regions count as offline for good: they get no close notification and no
            // reconnect.
            if (deviceRegistry.isSelected(region)) {
                Logger.infoAll("Shadow", "onClose", "is offline url,skipping");
                return;
            }
            ShadowDeviceRegistry.ShadowGroup entry = deviceRegistry.getGroup(region);
            if (entry != null) {
                TaskExecutor.runOnMain(() -> notifyDeviceClosed(region, entry));
            }
            // Runs even when the group is missing; reconnect then finds no group and does nothing.
            scheduleReconnect(region);
        }

        private void notifyDeviceClosed(String region, ShadowDeviceRegistry.ShadowGroup entry) {
            if (listener != null) {
                listener.onSessionEvent(region, entry.devices);
            }
        }
    };

    /**
     * An empty tag that goes out with every offline batch.
     */
    private final ReportCallbacks.ReportTag regionListener = new ReportCallbacks.ReportTag() {
    };

    public void setListener(@Nullable ReportCallbacks.ReportListener listener) {
        this.listener = listener;
    }

    @AnyThread
    public void send(ProtocolMessage message) {
        // Messages are silently dropped while the registry reports idle.
        if (deviceRegistry.isIdle()) {
            return;
        }
        String text = message.toString();
        Logger.infoAll("Shadow", "send", text);
        sendMessage(messageCodec.encode(text));
    }

    public void setHostConnected(boolean connected) {
        hostConnected = connected;
    }

    @AnyThread
    public void stop() {
        if (deviceRegistry.isIdle()) {
            return;
        }
        closeAll();
        // A local copy lets the posted task stop the handler captured now, even though the field
        // is cleared right after. closeAll posted its socket closing before this stop task.
        WorkHandler handler = workHandler;
        if (handler != null) {
            handler.post(() -> {
                handler.stop();
            });
        }
        workHandler = null;
    }

    @AnyThread
    public synchronized void startAll(StreamConfig streamConfig) {
        if (streamConfig.shadowDevices == null || streamConfig.shadowDevices.isEmpty()) {
            Logger.info("Shadow", "no shadow region, skip startAll");
            return;
        }
        if (workHandler == null) {
            workHandler = new WorkHandler();
        }
        postToWorker(() -> connectAll(streamConfig));
    }

    private void connectAll(StreamConfig streamConfig) {
        // Runs on the worker. If the config leaves the registry idle, no socket is opened and the
        // listener is not told.
        deviceRegistry.start(streamConfig);
        if (deviceRegistry.isIdle()) {
            return;
        }
        HashMap<String, String> regionToIds = new HashMap<>();
        for (String deviceId : deviceRegistry.getGroupKeys()) {
            ShadowDeviceRegistry.ShadowGroup entry = deviceRegistry.getGroup(deviceId);
            if (entry == null) {
                continue;
            }
            // An existing client for the key is closed before being replaced, so calling startAll
            // again leaves one socket per key.
            if (entry.extra != null) {
                entry.extra.close();
            }
            entry.extra = ShadowWebSocketClient.create(deviceId, socketListener);
            // Collects key to primaryDevice pairs, which go to the listener's onProperties on the
            // main thread once every client is created.
            regionToIds.put(deviceId, entry.primaryDevice);
        }
        TaskExecutor.runOnMain(() -> notifyConnected(regionToIds));
    }

    @AnyThread
    public void sendMessage(String text) {
        if (deviceRegistry.isIdle()) {
            return;
        }
        postToWorker(() -> sendToOpenConnections(text));
    }

    private void sendToOpenConnections(String text) {
        for (ShadowDeviceRegistry.ShadowGroup entry : deviceRegistry.getGroups()) {
            ShadowWebSocketClient session = entry.extra;
            // Clients that are closed or not yet open are skipped; the text is not queued for
            // them.
            if (session == null || !session.isOpen()) {
                continue;
            }
            try {
                entry.extra.send(text);
            } catch (Exception e) {
                Logger.errorWithStack("Shadow", e);
            }
        }
    }

    @AnyThread
    public void scheduleReconnect(String region) {
        Logger.infoAll("Shadow", "triggerReconnect", region);
        WorkHandler handler = workHandler;
        if (handler != null) {
            // A 3000 ms delay before reconnecting. Nothing is scheduled once stop has cleared
            // workHandler.
            handler.postDelayed(() -> reconnect(region), 3000L);
        }
    }

    private void reconnect(String region) {
        // Checked again when the task fires, because the region may have become selected during
        // the delay.
        if (deviceRegistry.isSelected(region)) {
            Logger.infoAll("Shadow", "triggerReconnect isOffline", region);
            return;
        }
        ShadowDeviceRegistry.ShadowGroup entry = deviceRegistry.getGroup(region);
        if (entry == null) {
            return;
        }
        if (entry.extra != null) {
            entry.extra.close();
        }
        entry.extra = ShadowWebSocketClient.create(region, socketListener);
    }

    private void postToWorker(Runnable r) {
        WorkHandler handler = workHandler;
        // Tasks posted before startAll or after stop are dropped, because no handler exists then.
        if (handler != null) {
            handler.post(r);
        }
    }

    private void notifyConnected(HashMap<String, String> properties) {
        // The listener is read once, so a concurrent setListener(null) cannot clear it between the
        // check and the call.
        ReportCallbacks.ReportListener l = listener;
        if (l != null) {
            l.onProperties(properties);
        }
    }

    @AnyThread
    private void closeAll() {
        if (deviceRegistry.isIdle()) {
            return;
        }
        postToWorker(this::closeAllNow);
    }

    private void closeAllNow() {
        for (ShadowDeviceRegistry.ShadowGroup entry : deviceRegistry.getGroups()) {
            try {
                // Each close has its own try block, so one failing close does not leave the
                // remaining sockets open.
                entry.extra.close();
            } catch (Exception e) {
                Logger.errorWithStack("Shadow", e);
            }
        }
    }

    @WorkerThread
    private void notifyRegionOffline() {
        Logger.infoAll("Shadow", "notifyRegionOffline", listener);
        if (!hostConnected) {
            Logger.info("Shadow", "host connect is disconnect, ignore this notify");
            return;
        }
        // The main thread gets a snapshot, so worker changes made later to the selected set do not
        // change what the listener receives.
        Set<String> keys = new HashSet<>(deviceRegistry.getSelectedSet());
        List<String> shadowEntries = deviceRegistry.collectSelectedDevices();
        // An empty selected set sends no notification, even though the device list was already
        // gathered.
        if (keys.isEmpty()) {
            Logger.info("Shadow", "no offline devices, ignore it");
            return;
        }
        TaskExecutor.runOnMain(() -> notifyOffline(keys, shadowEntries));
    }

    private void notifyOffline(Set<String> keys, List<String> shadowEntries) {
        ReportCallbacks.ReportListener l = listener;
        if (l != null) {
            l.onBatchReady(keys, shadowEntries, regionListener);
        }
    }
}
