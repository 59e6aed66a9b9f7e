/*
 * Bound and started service that owns the push connection. Clients bind through the remote stub to
 * register callbacks and to start, stop or send, while onStartCommand saves connection settings
 * from the intent and connects. Settings live in PushConfig, so start, keep-alive and restart all
 * read the same url, uid and token from there. Incoming messages reach onPushMessage, which either
 * sends them to registered callbacks or queues them until one registers, then updates the
 * notification. PushManager later calls onKeepAlive to reconnect or restart the client.
 */
package com.netease.android.cloudgame.enhance.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.DeviceInfo;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class PushService extends Service implements PushManager.PushManagerListener, PushClient.PushClientListener {

    public static final String TAG = PushService.class.getSimpleName();

    private final RemoteCallbackList<PushCallback> remoteCallbacks = new RemoteCallbackList<>();
    private final PushClient pushClient = new PushClientImpl();
    private final KeepAliveHelper keepAliveHelper = new KeepAliveHelper();
    private Handler handler;

    /**
     * Messages that arrived while no callback was registered; the next register call replays them
     * in arrival order and then empties the list.
     */
    private ArrayList<String> pendingMessages = new ArrayList<>();

    private final RemoteService.RemoteServiceStub binder = new RemoteService.RemoteServiceStub() {

        @Override
        public void register(PushCallback callback) {
            remoteCallbacks.register(callback);

            // With this callback now registered, replaying through onPushMessage broadcasts the
            // queued messages instead of holding them.
            for (String message : pendingMessages) {
                PushService.this.onPushMessage(message);
            }
            pendingMessages.clear();
        }

        @Override
        public void unregister(PushCallback callback) {
            remoteCallbacks.unregister(callback);
        }

        @Override
        public void start(String url, String uid, String token) {
            Logger.log(TAG, ":remote start");
            // Settings are saved first because startPush reads them back from PushConfig and does
            // nothing when they are invalid.
            PushConfig.get(PushService.this).save(PushService.this, url, uid, token);
            startPush();
        }

        @Override
        public void stop() {
            Logger.log(TAG, ":remote stop");
            // Clears the stored settings, cancels the scheduled keep-alive and stops the client.
            // The logger is then re-initialised without a user id, so it falls back to the shared
            // log folder.
            PushConfig.get(PushService.this).clear(PushService.this);
            stopPush();
            PushService.initLogger("");
        }

        @Override
        public void send(String message) {
            Logger.log(TAG, ":remote send:" + message);
            pushClient.send(message);
        }

        @Override
        public int getPid() {
            return android.os.Process.myPid();
        }
    };

    private void handleIntent(Intent intent) {
        // A service restarted under START_STICKY can get a null intent; in that case the following
        // startPush uses only the stored config.
        if (intent == null) {
            return;
        }

        boolean foreground = intent.getBooleanExtra("foreground", false);
        if (foreground) {
            keepAliveHelper.startForeground(this);
        }

        String url = intent.getStringExtra("URL");
        String uid = intent.getStringExtra("UID");
        String token = intent.getStringExtra("TOKEN");
        // The part of uid before the first '|' becomes the log user id: 'abc|def' gives 'abc',
        // while '|' splits to an empty array and gives an empty id.
        String userId = TextUtils.isEmpty(uid) ? "" : uid.split("\\|").length > 0 ? uid.split("\\|")[0] : "";
        PushService.initLogger(userId);
        // Config is overwritten only when all three extras are non-empty, so an intent that
        // carries just the foreground flag keeps the earlier settings.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            PushConfig.get(this).save(this, url, uid, token);
        }
    }

    /**
     * Builds the logger tag from the device name. It picks a per-user log file when userId is
     * non-empty, and otherwise the root storage path plus /log/. If neither gives a path,
     * Logger.init is skipped.
     */
    public static void initLogger(String userId) {
        String deviceInfo = DeviceInfo.getDeviceName();
        String tag = TextUtils.isEmpty(deviceInfo) ? "CloudGameTv" : "CloudGameTv_" + deviceInfo;
        String logPath = null;
        if (!TextUtils.isEmpty(userId)) {
            File file = StorageUtils.instance.getFile(userId, true);
            if (file != null) {
                logPath = file.getAbsolutePath();
            }
        } else if (!TextUtils.isEmpty(StorageUtils.instance.getRootPath())) {
            logPath = StorageUtils.instance.getRootPath() + "/log/";
        }
        if (!TextUtils.isEmpty(logPath)) {
            Logger.init(CGApp.INSTANCE.getApplicationContext().getFilesDir().getAbsolutePath() + "/xlog/", logPath, tag);
        }
    }

    private void stopPush() {
        PushManager.cancel(PushService.this);
        pushClient.stop();
    }

    private void startPush() {
        PushConfig config = PushConfig.get(this);
        // Without a valid stored config, nothing connects and no keep-alive is scheduled.
        if (!config.isValid()) {
            return;
        }
        pushClient.connect(config.getUrl(), config.getUid(), config.getToken(), DeviceInfo.getDeviceId());
        // Passes this service as listener, so scheduled keep-alive callbacks come back to
        // onKeepAlive.
        PushManager.schedule(this, this);
    }

    @Override
    public synchronized void onPushMessage(String message) {
        try {
            int n = remoteCallbacks.beginBroadcast();
            // There is no listener yet, so the message is held for the next register call.
            if (n == 0) {
                pendingMessages.add(message);
            } else {
                for (int i = 0; i < n; i++) {
                    try {
                        remoteCallbacks.getBroadcastItem(i).onMessage(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // broadcast failures are ignored; the notification is still updated
        } finally {
            // Each beginBroadcast must be matched by finishBroadcast, even after an exception, or
            // the next broadcast fails.
            remoteCallbacks.finishBroadcast();
        }
        // Runs after the broadcast whether the message was delivered, queued or failed.
        keepAliveHelper.updateNotification(PushService.this, message);
    }

    @Override
    public void onKeepAlive(final Context context) {
        PushConfig config = PushConfig.get(context);
        if (!config.isValid()) {
            return;
        }

        // A running client only reconnects; otherwise startPush connects again and reschedules the
        // keep-alive.
        if (pushClient.isRunning()) {
            pushClient.reconnect();
        } else {
            startPush();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate");
        // The client gets this service as its listener before any start or connect call.
        pushClient.init(PushService.this);
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        pushClient.destroy(PushService.this);
        super.onDestroy();
        // Released last, so log lines written during teardown are still recorded.
        Logger.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand");
        // Created on the first start command and reused by later ones.
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        handleIntent(intent);
        startPush();
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // handleIntent accepts a null intent.
        return START_STICKY;
    }
}
