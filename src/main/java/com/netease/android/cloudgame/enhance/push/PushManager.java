/*
 * Keeps the push service's listener in a static field and arms two wake-ups on the same interval;
 * whichever fires calls keepAlive, which forwards to that listener. schedule and cancel are
 * synchronized on the class, and cancel clears the listener before disarming, so a late wake-up
 * does nothing.
 */
package com.netease.android.cloudgame.enhance.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.Nullable;

/**
 * The push keep-alive: schedule sets a repeating alarm (AlarmReceiver) and a periodic job
 * (JobSchedulerService), and each of them calls keepAlive, which wakes the listener given to
 * schedule; cancel stops both.
 */
public class PushManager {
    public interface PushManagerListener {
        void onKeepAlive(Context context);
    }

    // JobScheduler runs a periodic job at most every 15 minutes; the alarm uses the same period.
    private static final long INTERVAL_MS = 15 * 60 * 1000L;
    private static final int JOB_ID = 0x7075;

    @Nullable
    private static PushManagerListener listener;

    public static synchronized void schedule(Context context, PushManagerListener keepAliveListener) {
        listener = keepAliveListener;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm comes one interval after scheduling. Because it is inexact, the system
        // may batch it; because it is a wakeup alarm, it still wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL_MS, INTERVAL_MS, alarmIntent(context));
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again with the same job id replaces the earlier job, so repeated schedule
        // calls keep just one job.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(INTERVAL_MS)
                .build());
    }

    /**
     * Returns false: the listener's work is started here and nothing is left running for the job.
     */
    public static boolean keepAlive(Context context) {
        // Read once into a local, so a cancel between the check and the call cannot lead to a call
        // on null.
        PushManagerListener keepAliveListener = listener;
        if (keepAliveListener != null) {
            keepAliveListener.onKeepAlive(context);
        }
        return false;
    }

    public static synchronized void cancel(Context context) {
        listener = null;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }

    private static PendingIntent alarmIntent(Context context) {
        // The same request code and intent are used each time, so cancel matches the alarm that
        // schedule set; FLAG_IMMUTABLE exists only from Android M.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                flags | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
