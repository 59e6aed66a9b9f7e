/*
 * Keeps one gateway WebSocket connected using a dedicated worker thread. start parses the URL,
 * sets the codec key and connects, and connects, pings, closes and payload sends are queued on
 * that thread's SendHandler. Incoming text is decoded, parsed and offered first to callbacks
 * registered by message id, then to the SessionListener. Errors and closes schedule reconnects
 * with growing delays while running is set and paused is not. A socket that errored is remembered
 * so that its later close does not schedule a second retry.
 */
package com.quavino.gaming.hex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.HttpClientHolder;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.TextCodec;
import com.netease.cloudgame.tv.support.AccountInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicInteger;

public final class WsClient implements GatewaySocket.Listener {
    /**
     * Receives the reply whose id matched the message sent with it.
     */
    public interface ResponseCallback {
        @WorkerThread
        void onResponse(ProtocolMessage message);
    }

    public interface SessionListener {
        @WorkerThread
        void onOpened(WsClient client);

        @WorkerThread
        void onMessageReceived(WsClient client, ProtocolMessage message, String raw);

        @WorkerThread
        void onClosed();

        @WorkerThread
        void onReconnecting();

        /**
         * 重试 N 次也没连接成功回调
         */
        @WorkerThread
        void onGiveUp();
    }

    /**
     * Decodes every incoming message and encodes outgoing ones, except unencoded sendWithCallback;
     * its key is set in start.
     */
    private final TextCodec cipher = new TextCodec(false);
    /**
     * Holds response callbacks by message id until destroy clears them.
     */
    private final MessageRouter responseCallbacks = new MessageRouter();

    /**
     * Owns the single thread on which connecting, pings, reconnects, closing and payload sends run
     * in post order.
     */
    private final Worker worker = new Worker();
    private final Runnable pingTask = this::loopPing;
    /**
     * A single shared instance, so scheduleReconnect can cancel a queued attempt before queuing
     * the next.
     */
    private final Runnable reconnectTask = this::reconnectNow;

    @Nullable
    private GatewaySocket client = null;

    @Nullable
    private URI uri;
    @Nullable
    private SessionListener listener;

    /**
     * Set in onOpen; cleared on error, on close and by a forced checkAlive. isAlive needs it
     * together with running and an open socket.
     */
    private volatile boolean connected = false;
    /**
     * Set by start and markStarted; cleared by markQuit, quit and a gateway close message.
     * scheduleReconnect and reconnectNow do nothing while it is false.
     */
    private volatile boolean running = false;
    /**
     * While true, errors and closes do not schedule a reconnect; checkAlive still does.
     */
    private volatile boolean paused = false;

    /**
     * Attempts since the last open or reset; scheduleReconnect picks the delay from it.
     */
    private final AtomicInteger retryCount = new AtomicInteger();
    /**
     * Hash of the socket that last errored, compared in onClose.
     */
    private long lastErrorHash = 0;

    /**
     * Runs posted tasks and what == 1 payload messages on the worker looper, writing payloads to
     * the current socket.
     */
    private static final class SendHandler extends Handler {
        @Nullable
        private GatewaySocket client;
        private volatile boolean active = true;

        private SendHandler(Looper looper) {
            super(looper);
        }

        private void shutdown() {
            // From now on, posts are refused and payloads are dropped in handleMessage; queued
            // ones are removed.
            active = false;
            removeCallbacksAndMessages(null);
        }

        private void setClient(GatewaySocket client) {
            // Replaces the target only when the hash differs, so payloads go to the newest socket
            // opened.
            if (this.client == null || this.client.hashCode() != client.hashCode()) {
                this.client = client;
            }
        }

        private void postIfActive(Runnable runnable) {
            if (!active) {
                return;
            }
            post(runnable);
        }

        private void sendPayload(String data) {
            // Payloads always pass through the queue, so sends from any thread reach the socket in
            // order on the worker.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = data;
            sendMessage(msg);
        }

        @WorkerThread
        @Override
        public void handleMessage(Message msg) {
            // Drops the payload if shut down, if no socket exists yet, or if it is empty. Send
            // failures are logged and not rethrown, so the worker keeps running.
            if (!active) {
                return;
            }
            if (client == null) {
                return;
            }
            if (msg != null && msg.what == 1) {
                final String data = msg.obj instanceof String ? (String) msg.obj : null;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        client.send(data);
                    } catch (Throwable t) {
                        Logger.logException(t);
                    }
                }
            }
        }
    }

    /**
     * Closes and forgets the current socket; the send handler keeps its own reference until
     * setClient replaces it.
     */
    private void closeClient() {
        Logger.debug("wsk", "close old client" + client);
        if (client != null) {
            client.close();
        }
        client = null;
    }

    private void connect() {
        Logger.debug("wsk", "connect");
        worker.post(this::openConnection);
    }

    private void openConnection() {
        // Does nothing without a URL from start. The listener hears onReconnecting before the old
        // socket closes. Then a new socket with a 30 s lost-connection timeout and TCP no-delay
        // connects and becomes the send target.
        if (uri == null) {
            return;
        }
        if (listener != null) {
            listener.onReconnecting();
        }
        closeClient();

        // 设置连接
        client = new GatewaySocket(uri, this);
        client.setConnectionLostTimeout(30);
        client.setTcpNoDelay(true);
        client.connect();
        worker.getHandler().setClient(client);
        Logger.debug("wsk", "connecting" + client);
    }

    /**
     * 该方法在工作线程中执行
     */
    private void reconnectNow() {
        Logger.info("wsk", "real reconnect");
        // Skipped when the socket is already alive or running was cleared, so a stale queued
        // attempt does nothing.
        if (isAlive()) {
            return;
        }
        if (running) {
            connect();
        }
    }

    @WorkerThread
    private void loopPing() {
        Logger.info("wsk", "loopingPing");
        try {
            if (client != null && isAlive()) {
                client.sendPing();
            }
        } catch (Throwable t) {
            Logger.logException(t);
        }
        worker.getHandler().removeCallbacks(pingTask);

        if (client != null && isAlive()) {
            worker.getHandler().postDelayed(pingTask, 30 * 1000L);
        }
    }

    private void scheduleReconnect() {
        if (!running) {
            return;
        }
        int retries = this.retryCount.getAndIncrement();
        Logger.trace("wsk", "reconnect,mIsStart:" + running, retries, client);

        // Delay by attempt number: 0 to 3 wait 16 ms, 4 to 30 wait 1 s. Past 30, fast mode waits
        // 10 s and keeps trying; otherwise the listener gets onGiveUp and nothing is queued.
        // Example: the sixth failure in a row has retries 5 and waits 1 s.
        final boolean fastReconnect = AppConfig.getInstance().getServerConfig().fastReconnect;
        if (fastReconnect) {
            // 计数过大时归零
            if (retries > 6000) {
                // After 6000 the counter returns to 0. This attempt still waits 10 s because
                // retries holds the old value, and the next one waits 16 ms.
                retryCount.set(0);
            }

            int delay;
            if (retries > 30) {
                delay = 10 * 1000;
            } else if (retries >= 4) {
                delay = 1000;
            } else {
                delay = 16;
            }

            // Removing before posting leaves at most one queued attempt.
            worker.getHandler().removeCallbacks(reconnectTask);
            worker.getHandler().postDelayed(reconnectTask, delay);
        } else {
            long delay;
            if (retries > 30) {
                if (listener != null) {
                    listener.onGiveUp();
                }
                return;
            }

            if (retries >= 4) {
                delay = 1000;
            } else {
                delay = 16;
            }

            worker.getHandler().removeCallbacks(reconnectTask);
            worker.getHandler().postDelayed(reconnectTask, delay);
        }
    }

    @Override
    public void onError(GatewaySocket webSocketClient, Exception e) {
        Logger.error("wsk", e, "onError reconnecting...", webSocketClient, Thread.currentThread().getName());
        Logger.warn("wsk", e);
        connected = false;

        // 记录出错的连接，其 onClose 时不再重复重连
        if (webSocketClient != null) {
            lastErrorHash = webSocketClient.hashCode();
        }

        // While paused, the socket stays down until resume or checkAlive asks for a reconnect.
        if (!paused) {
            scheduleReconnect();
        }
    }

    @Override
    @WorkerThread
    public void onOpen(GatewaySocket webSocketClient) {
        Logger.trace("wsk", "onOpen", webSocketClient);
        // Resets the retry count so the next failure starts at the shortest delay, notifies the
        // listener, then starts the ping loop.
        connected = true;
        retryCount.set(0);
        if (listener != null) {
            listener.onOpened(this);
        }
        worker.post(this::loopPing);
    }

    @Override
    @WorkerThread
    public void onMessage(GatewaySocket webSocketClient, String message) {
        // 回调在工作线程中执行，用户感知时无特殊需求可自行切换线程
        final TextCodec c = cipher;
        String msg = c.decode(message);
        Logger.trace("wsk", "onMessage", msg, webSocketClient);

        final ProtocolMessage protocolMessage = ProtocolMessage.fromJson(msg);

        if (protocolMessage instanceof CloseMessage) {
            // A close message clears running so no reconnect follows the socket closing; close
            // code 2131 also triggers logout through HttpClientHolder.
            running = false;
            if (((CloseMessage) protocolMessage).code == 2131) {
                HttpClientHolder.execute(AccountInfo::logout);
            }
        }

        // callback 是否被处理的标志
        final boolean callbackHandled = responseCallbacks.dispatchResponse(protocolMessage);

        // 未被回调处理时交给业务监听
        if (!callbackHandled && listener != null) {
            // Messages claimed by a registered response callback never reach the listener.
            listener.onMessageReceived(this, protocolMessage, msg);
        }
    }

    @Override
    @WorkerThread
    public void onClose(GatewaySocket webSocketClient, int i, String s, boolean b) {
        Logger.trace("wsk", "onClose", webSocketClient, i, s, b, Thread.currentThread().getName());
        connected = false;

        // 已在 onError 中处理过重连，忽略
        if (webSocketClient != null && lastErrorHash == webSocketClient.hashCode()) {
            Logger.debug("wsk", "already handler reconnect on onError,skipping" + lastErrorHash);
            return;
        }

        // Unlike onError, this path also calls the listener's onClosed, even while paused.
        if (!paused) {
            scheduleReconnect();
        }

        if (listener != null) {
            listener.onClosed();
        }
    }

    @AnyThread
    public final void send(@NonNull ProtocolMessage message) {
        if (AppConfig.getInstance().debug) {
            Logger.trace("wsk", "send", message);
        }
        // Messages are dropped, not queued, while stopped or disconnected; anything sent here is
        // always encoded.
        if (!running || !connected) {
            return;
        }
        // 加密
        final TextCodec c = cipher;
        worker.send(c.encode(message.toString()));
    }

    @AnyThread
    public final void sendWithCallback(@NonNull ProtocolMessage message, boolean isEncrypt, @Nullable ResponseCallback callback) {
        if (AppConfig.getInstance().debug) {
            Logger.trace("wsk", "send", message);
        }
        if (!running || !connected) {
            return;
        }

        // The callback is registered only after the message was handed to the worker, and not at
        // all when the send was dropped.
        worker.send((isEncrypt ? cipher.encode(message.toString()) : message.toString()));

        // 注册返回回调
        if (callback != null) {
            responseCallbacks.registerHandler(message.getId(), callback);
        }
    }

    /**
     * An empty or unparsable URL throws IllegalArgumentException. The key itself is never logged,
     * only whether it is empty. The retry count resets before the first connect.
     */
    public final void start(@NonNull String url, @NonNull String key, @NonNull SessionListener l) {
        Logger.debug("wsk", "start");
        if (AppConfig.getInstance().debug) {
            Logger.debug("wsk", "encrypt is " + (TextUtils.isEmpty(key) ? "empty" : "set"));
        }

        // 1) 解析地址
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is needed to start");
        }

        try {
            this.uri = new URI(url);
        } catch (URISyntaxException uriSyntaxException) {
            throw new IllegalArgumentException("url is invalid:" + url);
        }

        // 2) 业务回调
        this.listener = l;

        // 3) 设置秘钥
        cipher.logText(key);

        // 4) 发起连接
        running = true;
        retryCount.set(0);
        connect();
    }

    /**
     * 检查连接并触发重连
     */
    @AnyThread
    public final void checkAlive(boolean manualRetry) {
        Logger.trace("wsk", "checkAlive, mIsStart:" + running, client, "forceReload:" + manualRetry);
        // A forced check clears connected, so reconnectNow treats even an open socket as dead and
        // replaces it; otherwise a live socket is kept. The reset count makes the attempt wait 16
        // ms.
        if (manualRetry) {
            connected = false;
        }
        retryCount.set(0);
        scheduleReconnect();
    }

    public void setPaused(boolean paused) {
        Logger.trace("wsk", "pause", paused);
        this.paused = paused;
    }

    public final void destroy() {
        // Closes the socket on the calling thread, then stops the worker, which drops queued
        // sends, and clears callbacks. Later connects are refused because the send handler is
        // inactive.
        Logger.trace("wsk", "destroy", client);
        // 关闭会话
        closeClient();

        // 关闭工作线程
        worker.shutdown();

        // 清空回调，防止内存泄漏
        responseCallbacks.clearHandlers();
    }

    public final boolean isAlive() {
        return running && client != null && client.isOpen() && connected;
    }

    public void markQuit() {
        // Clears running so no further reconnect is scheduled, and asks the socket to quit without
        // closing it on the worker.
        Logger.debug("wsk", "markQuit");
        running = false;
        if (client != null) {
            client.quit();
        }
    }

    public final void quit() {
        // Like markQuit, but the socket is closed and forgotten on the worker.
        Logger.debug("wsk", "quit");
        running = false;
        stopClient();
    }

    @UiThread
    public final void markStarted() {
        // Needed before checkAlive after a quit, because scheduleReconnect returns early while
        // running is false.
        running = true;
    }

    public final void stopClient() {
        // Closing is queued after any pending sends; running is left as it is.
        Logger.trace("wsk", "stop", client);
        worker.post(this::closeClient);
    }

    private final static class Worker {
        @NonNull
        private final HandlerThread thread = new HandlerThread("wsk");
        @NonNull
        private final SendHandler sendHandler;

        private Worker() {
            // The thread starts first because getLooper blocks until the thread's looper exists.
            thread.start();
            sendHandler = new SendHandler(thread.getLooper());
        }

        private void shutdown() {
            // The handler stops accepting work before the looper quits.
            sendHandler.shutdown();
            thread.quit();
            try {
                thread.interrupt();
            } catch (Exception ignored) {
            }
        }

        private void post(Runnable r) {
            sendHandler.postIfActive(r);
        }

        private void send(String data) {
            sendHandler.sendPayload(data);
        }

        private SendHandler getHandler() {
            return sendHandler;
        }
    }
}
