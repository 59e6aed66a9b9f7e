/*
 * Handles an alarm broadcast by holding a partial wake lock while PushManager.keepAlive runs, then
 * releasing it straight after.
 */
package com.netease.android.cloudgame.enhance.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.netease.cloudgame.tv.support.Logger;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "onReceive");

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // The timeout form lets the lock go on its own after 34 ms, even if release is never
        // reached.
        wakeLock.acquire(34);
        PushManager.keepAlive(context);
        wakeLock.release();
    }
}
