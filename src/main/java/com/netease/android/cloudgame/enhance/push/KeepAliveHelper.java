/*
 * Builds one ongoing minimum-importance notification and reuses its id. startForeground puts the
 * service in the foreground with no text, and later updateNotification calls replace that
 * notification with the message text. Updates are posted only after startForeground has run.
 */
package com.netease.android.cloudgame.enhance.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.netease.android.cloudgame.tv.R;

/**
 * The push service's notification: it keeps the service in the foreground and shows the last push
 * message.
 */
class KeepAliveHelper {
    private static final String CHANNEL_ID = "push";
    /**
     * Shared by startForeground and notify, so each message replaces the same notification;
     * startForeground rejects an id of 0.
     */
    private static final int NOTIFICATION_ID = 0x7075;

    private boolean foreground;

    void startForeground(Service service) {
        foreground = true;
        service.startForeground(NOTIFICATION_ID, build(service, null));
    }

    void updateNotification(Service service, String message) {
        if (foreground) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, build(service, message));
        }
    }

    private static Notification build(Context context, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating the channel again on each build does
            // not change an existing channel's importance.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setOngoing(true)
                .build();
    }
}
