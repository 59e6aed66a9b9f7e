/*
 * Static helpers over lists of RegionNode speed-test results. They pick the test method from the
 * first node, collect ping URLs and UDP host:port targets, write cached latencies and UDP results
 * into the nodes, sort by score or latency, and set the gaming-support flag. For a null or empty
 * list every method returns at once with a neutral result.
 */
package com.netease.cloudgame.tv.support;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PingUtils {

    private PingUtils() {
    }

    /**
     * Only the node that CollectionUtils.first returns is read; the result is "ping" when the list
     * is empty or that node has no networkTestMethod.
     */
    public static final String getFirstHost(List<? extends RegionNode> nodes) {
        String res = "ping";
        if (nodes == null || nodes.isEmpty()) {
            return res;
        }
        RegionNode node = CollectionUtils.first(nodes);
        if (node.networkTestMethod != null) {
            res = node.networkTestMethod;
        }
        return res;
    }

    /**
     * LinkedHashSet keeps first-seen order and drops repeats, so URLs a, "", a, b give [a, b].
     */
    public static final Set<String> getUniqueUrls(List<? extends RegionNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return new LinkedHashSet<>();
        }
        Set<String> urls = new LinkedHashSet<>();
        for (RegionNode node : nodes) {
            String url = node.pingUrl;
            if (url != null && url.length() > 0) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Returns the max score index of the first node whose region equals name, or -1;
     * Intrinsics.areEqual lets a null name match a node with a null region.
     */
    public static final int findMaxScoreIndexByRegion(List<? extends RegionNode> nodes, String name) {
        if (nodes == null || nodes.isEmpty()) {
            return -1;
        }
        for (RegionNode node : nodes) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(name, node.region)) {
                return node.getMaxScoreIndex();
            }
        }
        return -1;
    }

    /**
     * Each non-empty IP is joined with the node's udpPort. IPs ["h1", "", "h2"] with port "9000"
     * give "h1:9000" and "h2:9000", and a node with a blank port adds nothing.
     */
    public static final Set<String> getHostPorts(List<? extends RegionNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return new LinkedHashSet<>();
        }
        Set<String> addresses = new LinkedHashSet<>();
        for (RegionNode node : nodes) {
            if (node.udpIps != null && node.udpIps.length != 0) {
                String[] arr = node.udpIps;
                for (String host : arr) {
                    if (host != null
                            && host.length() != 0
                            && node.udpPort != null
                            && !kotlin.text.StringsKt.isBlank(node.udpPort)) {
                        addresses.add(host + ':' + node.udpPort);
                    }
                }
            }
        }
        return addresses;
    }


    /**
     * Stops at the first node whose pass() is true.
     */
    public static final boolean hasPassed(List<? extends RegionNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }
        for (RegionNode node : nodes) {
            if (node.pass()) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isNullOrEmpty(List<? extends RegionNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return true;
        }
        return false;
    }

    public static final boolean isFirstUdpTest(List<? extends RegionNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }
        RegionNode node = CollectionUtils.first(nodes);
        if (node.isUdpTest()) {
            return true;
        }
        return false;
    }

    /**
     * Sorts the list in place. If the first node is a UDP test, nodes are ordered by maxScore from
     * highest to lowest; otherwise by latencyMs from lowest to highest.
     */
    public static final void sortResults(List<? extends RegionNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        final boolean by_score = isFirstUdpTest(nodes);
        Collections.sort(nodes, by_score ? ScoreDescComparator.INSTANCE : LatencyAscComparator.INSTANCE);

    }

    /**
     * Sets udpMatched on every node, true only when is1080 holds and config accepts its
     * resolutionType; config is not asked about nodes that are not 1080.
     */
    public static final void updateGamingSupport(List<? extends RegionNode> nodes, SpeedTestConfig config) {
        if (nodes == null || nodes.isEmpty() || config == null) {
            return;
        }

        for (RegionNode node : nodes) {
            if (node.is1080 && config.isNetworkQualitySupportGaming(node.resolutionType)) {
                node.udpMatched = true;
            } else {
                node.udpMatched = false;
            }
        }
    }

    /**
     * Returns true when some node's non-empty pingUrl is missing from data; data must be non-null
     * if any node has a URL. A key whose value is null leaves the node unchanged, and outData gets
     * only the latencies that pass latencyPass.
     */
    public static final boolean applyCachedLatency(List<? extends RegionNode> nodes, Map<String, Long> data, HashMap<String, Long> outData) {
        boolean fewerNodes = false;
        if (nodes == null || nodes.isEmpty()) {
            return fewerNodes;
        }

        for (RegionNode node : nodes) {
            String url = node.pingUrl;
            if (url == null || url.length() == 0) {
                Logger.infoAll("not valid ping url,skipping");
                continue;
            }
            if (!data.containsKey(url)) {
                Logger.info("find url not in cache", url);
                fewerNodes = true;
                continue;
            }
            Long pingTime = data.get(url);
            if (pingTime != null) {
                node.latencyMs = pingTime;
                if (outData != null && node.latencyPass()) {
                    outData.put(url, node.latencyMs);
                }
            }
        }
        return fewerNodes;
    }

    /**
     * updateUdpRet runs for every node with no early exit, so all nodes are updated; the result is
     * true if any node found no matching data.
     */
    public static final boolean hasUnmatchedUdp(List<? extends RegionNode> nodes, Map<String, TestResult> data) {
        if (nodes == null || nodes.isEmpty()) return false;
        boolean result = false;
        for (RegionNode node : nodes) {
            boolean existed = node.updateUdpRet(data);
            if (!existed) {
                result = true;
                Logger.infoAll("no udp data match", node);
            }
        }
        return result;
    }
}
