/*
 * Runs one detection at a time under a generation counter. detect and cancel both bump the
 * counter, and every asynchronous step compares its captured run against it, so only the latest
 * call reaches its callback. Each detection collects distinct ping URLs and UDP endpoints, pings
 * and applies the latencies to the nodes, then runs the UDP test only if any endpoints exist.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The latency step's detection over a launch's media servers (BandwidthSession.latencyDetector):
 * pings the HTTPS nodes by their ping url, then runs the UDP echo test on the "echo" nodes'
 * ip:port endpoints, stores the results on the nodes and hands them back on the main thread.
 * Nodes marked no_speed_test are not measured.
 */
public final class LatencyDetector {

    public interface Callback {
        void onDetected(List<RegionNode> nodes, boolean completed);
    }

    private volatile boolean finished = false;
    private volatile int generation = 0;

    public boolean isFinished() {
        return finished;
    }

    /** Drops a detection in progress: its results are no longer delivered. */
    public void cancel() {
        generation++;
        finished = false;
    }

    public void detect(final List<RegionNode> nodes, final Callback callback) {
        final int run = ++generation;
        finished = false;
        // LinkedHashSet drops duplicate hosts while keeping node order, so two nodes that share a
        // ping url are pinged once.
        Set<String> pingHosts = new LinkedHashSet<>();
        final Set<String> udpHosts = new LinkedHashSet<>();
        for (RegionNode node : nodes) {
            if (node.noSpeedTest) continue;
            if (node.isUdpTest()) {
                // A UDP node without ips or a port is skipped rather than pinged. Ips a and b with
                // port 8000 give the endpoints a:8000 and b:8000.
                if (node.udpIps == null || TextUtils.isEmpty(node.udpPort)) continue;
                for (String ip : node.udpIps) udpHosts.add(ip + ":" + node.udpPort);
            } else if (!TextUtils.isEmpty(node.pingUrl)) {
                pingHosts.add(node.pingUrl);
            }
        }
        SpeedTestFacade.pingServers(pingHosts, ping -> {
            // A cancel or a newer detect since the start makes this result stale, and it is
            // dropped without touching the nodes.
            if (run != generation) return;
            PingUtils.applyCachedLatency(nodes, ping, null);
            if (udpHosts.isEmpty()) {
                finish(run, nodes, callback);
                return;
            }
            SpeedTestFacade.startSpeedTest(udpHosts, (results, e) -> {
                if (run != generation) return;
                PingUtils.hasUnmatchedUdp(nodes, results);
                finish(run, nodes, callback);
            });
        });
    }

    private void finish(int run, List<RegionNode> nodes, Callback callback) {
        if (run != generation) return;
        finished = true;
        // completed is always true here, and finished turns true only for the run that is still
        // current.
        callback.onDetected(nodes, true);
    }
}
