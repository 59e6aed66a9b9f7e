/*
 * Measures download throughput for one HTTP URL. measure starts a BandwidthTask on a background
 * thread, which keeps fetching the URL and adding the bytes it reads to an AtomicLong. On the
 * calling thread, a CountDownTimer stops the task after 2.25 seconds and reports bits per second
 * to the callback. The volatile stop flag is written from the main thread or the timer and polled
 * by the download loop. Worker failures are posted to the main thread and reported with a
 * bandwidth of 0.
 */
package com.netease.cloudgame.tv.support;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;


public final class BandwidthTester {
    private volatile boolean running = false;
    /**
     * Most recently started task. Each new measure stops the previous task, so an older timer can
     * no longer deliver a result.
     */
    private BandwidthTask currentTask = null;

    public final void measure(String url, BandwidthCallback callback) {
        // Rejected input gets an immediate callback with 0 and an IllegalArgumentException. This
        // covers a null or empty url and any url not starting with "http"; "https" also passes.
        if (running || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            callback.onResult(url, 0L, new IllegalArgumentException("Fail to start,check your params..."));
            return;
        }
        //1.start
        BandwidthTask task = new BandwidthTask(url, callback);
        ThreadUtils.runInThread(task, "bw:" + url);
        //2.timeout
        task.startTimer();
        // The old task is stopped only after the new one is launched. Its worker exits at its next
        // stop check, and its cancelled timer reports nothing.
        if (currentTask != null) {
            currentTask.stop();
        }
        currentTask = task;
    }

    private static final class BandwidthTask implements Runnable {
        private volatile boolean stop = false;
        private final String url;
        private final BandwidthCallback callback;
        private final AtomicLong bytesRaw = new AtomicLong(0);
        private CountDownTimer timeoutTimer = null;
        //第一个字节开始传输的时间
        private volatile long firstByteTime = -1;

        BandwidthTask(String url, @NonNull BandwidthCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @UiThread
        public final void stop() {
            stop = true;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
        }

        @WorkerThread
        @Override
        public final void run() {
            if (stop) {
                return;
            }
            // Each pass opens a new connection and downloads the whole body again, so bytes keep
            // adding up until stop is set.
            while (!stop) {
                URL rulebookURL;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    rulebookURL = new URL(url);
                    connection = (HttpURLConnection) rulebookURL.openConnection();
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // The 3000 ms timeouts are longer than the 2250 ms timer, so a stalled
                    // connection normally ends with the timer's result rather than an IOException.
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    int status = connection.getResponseCode();
                    if (status == 200 || status == 206) {
                        if (firstByteTime == -1) {
                            firstByteTime = SystemClock.elapsedRealtime();
                        }
                        inputStream = connection.getInputStream();
                        byte[] buffer = new byte[4096];
                        int count;
                        while ((count = inputStream.read(buffer)) != -1) {
                            // Checked once per 4096-byte chunk. The early return skips the finish
                            // log, but finally still closes the stream and connection.
                            if (stop) {
                                return;
                            }
                            bytesRaw.addAndGet(count);
                        }
                    } else {
                        // Any other status counts as a failure; failAsync sets stop, so the outer
                        // loop ends after cleanup.
                        failAsync(new IOException("network not enable"));
                    }
                } catch (IOException e) {
                    failAsync(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            ThreadUtils.log(Log.INFO, "finish bandwidth thread");
        }

        private void failAsync(Exception e) {
            // stop is set on the worker at once so the loop exits, while the callback itself runs
            // on the main thread.
            stop = true;
            ThreadUtils.postToMain(() -> failWith(e));
        }

        private void failWith(Exception e) {
            // stop() cancels the timer, so onFinish does not also report a result for this task.
            stop();
            callback.onResult(url, 0L, e);
        }

        @UiThread
        private void startTimer() {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            // Runs 2250 ms with 250 ms ticks. Each tick logs the byte difference since the
            // previous tick, which covers one 250 ms interval.
            timeoutTimer = new CountDownTimer(2250, 250) {
                private long previous = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    long current = bytesRaw.get();
                    long persecond = current - previous;
                    previous = bytesRaw.get();
                    ThreadUtils.log(Log.INFO, "bandwidth", "current byte", persecond, ",MByte:", persecond / 1024L / 1024L);
                }

                @Override
                public void onFinish() {
                    stop();
                    stop = true;
                    // usedMs stays 0 if no 200 or 206 response ever arrived, and that case is
                    // reported as a timeout error.
                    long usedMs = firstByteTime > 0 ? SystemClock.elapsedRealtime() - firstByteTime : 0;
                    if (usedMs > 0) {
                        // Bandwidth(bps)=Bytes*8/seconds
                        long bps = bytesRaw.get() * 8 * 1000 / usedMs;
                        callback.onResult(url, bps, null);
                        ThreadUtils.log(Log.INFO, "bandwidth", "ret bps", bps);
                    } else {
                        callback.onResult(url, 0L, new Exception("connection time out"));
                    }
                    ThreadUtils.log(Log.INFO, "bandwidth", "usedTimeMs:" + usedMs);

                }
            };
            timeoutTimer.start();
        }
    }
}
