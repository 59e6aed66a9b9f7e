/*
 * Hands out one presentation timestamp per call to acquireRenderTime, flushing and swapping the
 * render handler's buffers for each frame it accepts. Accepted timestamps are kept in a queue.
 * About once a second it picks the frame interval again, from how many calls came in that window.
 * A call that finds the queue overfull gets the previous timestamp back and causes no swap.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import java.util.LinkedList;

import org.webrtcncg.Logging;

public class DirectRenderQueue {
    private final int maxQueueSize;
    private final LinkedList<Long> frameTimes = new LinkedList<>();
    private long lastFrameTime;
    private int frameCount = 0;
    private long lastFpsCheckTime = 0;
    private long frameIntervalNs = 16666666;

    public DirectRenderQueue(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    private void syncDisplay() {
        Core.getRenderHandler().flush();
        Core.getRenderHandler().swapBuffers();
    }

    @Nullable
    private Long peekRecentFrame(long now) {
        while (!frameTimes.isEmpty()) {
            Long timestamp = frameTimes.peekFirst();
            if (timestamp == null) {
                return null;
            }
            // A timestamp stays queued while now is less than one interval after it. Older ones
            // are dropped from the head, so null means no frame is still in flight.
            if (now < timestamp + frameIntervalNs) {
                return timestamp;
            }
            frameTimes.removeFirst();
        }
        return null;
    }

    public long acquireRenderTime() {
        long now = System.nanoTime();

        if (now - lastFpsCheckTime >= 1000_000_000L) {
            Core.getRenderHandler().reportFps();
            lastFpsCheckTime = now;
            // More than 45 calls in the last window keeps the 16666666 ns interval (about 16.7
            // ms). Otherwise the interval widens to about 32.2 ms.
            if (frameCount > 45) {
                frameIntervalNs = 16666666;
            } else {
                frameIntervalNs = 32222222;
            }
            frameCount = 1;
        } else {
            frameCount++;
        }

        Long last = peekRecentFrame(now);
        if (last == null) {
            syncDisplay();
            frameTimes.offerLast(now);
            lastFrameTime = now;
            return now;
        }

        if (frameTimes.size() > maxQueueSize) {
            Logging.d("DirectRenderQueue", "render Queue is full, skip," + maxQueueSize);
            return lastFrameTime;
        }

        syncDisplay();
        // Frames accepted while another is in flight are spaced one interval after the previous
        // timestamp, not at now. At 16.7 ms, a call 5 ms after a frame stamped 0 gets 16.7 ms.
        lastFrameTime += frameIntervalNs;
        frameTimes.offerLast(lastFrameTime);
        return lastFrameTime;
    }
}
