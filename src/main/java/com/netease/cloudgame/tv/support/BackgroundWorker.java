/*
 * Runs tasks on a HandlerThread named ShadowThread, which is started in the constructor. post and
 * postDelayed queue work on its looper through WorkerHandler. stop cancels queued work with
 * cancelAll and then quits the thread.
 */
package com.netease.cloudgame.tv.support;

import android.os.HandlerThread;

import androidx.annotation.NonNull;

public final class BackgroundWorker
{
    @NonNull
    private final WorkerHandler handler;

    @NonNull
    private final HandlerThread thread;

    public BackgroundWorker()
    {
        thread = new HandlerThread("ShadowThread");
        thread.start();
        handler = new WorkerHandler(thread.getLooper());
    }

    public void stop()
    {
        handler.cancelAll();
        thread.quit();
        try
        {
            // Any exception from interrupt is swallowed, so stop does not throw from this step.
            thread.interrupt();
        }
        catch (Exception e)
        {
        }
    }

    public void post(Runnable runnable) {
        handler.enqueue(runnable);
    }

    public void postDelayed(Runnable runnable, long delay)
    {
        handler.postDelayed(runnable, delay);
    }

}
