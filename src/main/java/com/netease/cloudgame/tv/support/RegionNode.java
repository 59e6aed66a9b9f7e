/*
 * Gson model of one server region, holding its pass thresholds and score weights plus local fields
 * filled in by speed tests. updateUdpRet attaches UDP echo results keyed "ip:port", lowers
 * latencyMs and packetLoss to the best values seen, and caches maxScore. The pass checks use the
 * echo score when network_test_method is "echo" and the latency and loss thresholds otherwise.
 * Static helpers filter region names and look up resolution type and the 1080 flag by region name.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegionNode extends ApiResult {

  @SerializedName("region")
  public String region;
  @SerializedName("no_speed_test")
  public boolean noSpeedTest = false;
  @SerializedName("is_1080")
  public boolean is1080 = false;

  @SerializedName("latency_required")
  public int latencyRequired;
  @SerializedName("packet_loss_required")
  public float packetLossRequired;
  @SerializedName("latency_recommended")
  public int latencyRecommended;
  @SerializedName("packet_loss_recommended")
  public float packetLossRecommended;
  @SerializedName("bandwidth_required")
  public int bandwidthRequired;
  @SerializedName("bandwidth_recommended")
  public int bandwidthRecommended;
  @SerializedName("resolution_type")
  public String resolutionType;

  @SerializedName("network_test_method")
  @Nullable
  public String networkTestMethod;
  @SerializedName("score_required")
  public int scoreRequired;
  @SerializedName("udp_port")
  @Nullable
  public String udpPort;
  @SerializedName("ping_url")
  @Nullable
  public String pingUrl;
  @SerializedName("udp_ip")
  @Nullable
  public String[] udpIps;
  @SerializedName("ping_weight")
  public int pingWeight;
  @SerializedName("loss_weight")
  public int lossWeight;
  @SerializedName("isp_weight")
  public int ispWeight;
  @SerializedName("load_weight")
  public int loadWeight;
  @SerializedName("isp")
  public int isp;


  /**
   * Seeded from SpeedTestFacade's cached latency when the node is created; updateUdpRet can only
   * lower it through Math.min.
   */
  public  long latencyMs = SpeedTestFacade.INSTANCE
          .getDataCache().getLatency();
  /**
   * Starts at 1 (full loss), so the first measured loss rate below 1 replaces it through Math.min.
   */
  public float packetLoss = 1f;
  @Nullable
  public TestResult[] udpResults = null;
  /**
   * Stays 0 until updateUdpRet matches a result, so isScorePass fails while scoreRequired is 0 or
   * more.
   */
  public float maxScore = 0f;

  public boolean udpMatched = false;

  private boolean isAvailable() {
    // A 1080 region counts as available only when udpMatched is true; a non-1080 region always
    // counts.
    return !is1080 || udpMatched;
  }

  /**
   * 获取可用的region列表
   *
   * @param strict        为 true 时不做筛选，返回全部region
   * @param regionNodeMap 可以为空
   * @return region列表，名字
   */
  public static List<String> getRegion(boolean strict, @Nullable List<RegionNode> regionNodeMap) {
    List<String> region = new ArrayList<>();
    // A null or empty input returns an empty list.
    if (regionNodeMap == null || regionNodeMap.isEmpty()) {
      return region;
    }
    for (RegionNode node : regionNodeMap) {
      if (!strict) {
        if (MiniConfig.INSTANCE.isMinLatencyLimitSwitchOn() && MiniConfig.INSTANCE.isMinPacketLossLimitSwitchOn()) {
          region.add(node.region);
          continue;
        }

        // Without both switches, a node is kept if it is an echo node with a passing score, or a
        // non-echo node that passes or has the latency switch on; other nodes are skipped.
        if (!(node.isUdpTest() && node.isScorePass()) && (node.isUdpTest() || !(node.pass() || MiniConfig.INSTANCE.isMinLatencyLimitSwitchOn()))) {
          continue;
        }
      }
      region.add(node.region);
    }
    return region;
  }

  public static String getResolutionType(List<RegionNode> nodes, String region) {
    if (nodes == null || nodes.isEmpty()) return "";
    for (RegionNode node: nodes) {
      // The first node with the same name wins; its resolutionType may itself be null. Returns ""
      // when no name matches.
      if (node.region != null && node.region.equals(region)) {
        return node.resolutionType;
      }
    }
    return "";
  }

  public static boolean is1080P(List<RegionNode> nodes, String region) {
    if (nodes == null || nodes.isEmpty()) return false;
    for (RegionNode node: nodes) {
      if (node.region != null && node.region.equals(region)) {
        return node.is1080;
      }
    }
    return false;
  }

  /**
   * @return region 列表里是否没有CG region
   */
  public static boolean isNoCGRegion(Object o) {
    // True only for a RegionList with no CG region, including an empty one; any other object, or
    // null, gives false.
    if (o instanceof RegionList) {
      boolean flag = true;
      for (RegionNode child : (RegionList) o) {
        if (child.isCGRegion()) {
          flag = false;
        }
      }
      return flag;
    }
    return false;
  }

  public static boolean isNoTestBandwidthRegion(Object o) {
    // Same shape as isNoCGRegion, but checks for regions that only test bandwidth.
    if (o instanceof RegionList) {
      boolean find = true;
      for (RegionNode child : (RegionList) o) {
        if (child.isOnlyTestBandWidthRegion()) {
          find = false;
        }
      }
      return find;
    }
    return false;
  }

  public long getLatencyForUser() {
    // For echo nodes, returns the ping of the best-scoring result; with no result scoring above 0,
    // or for other nodes, falls back to latencyMs.
    if (isUdpTest()) {
      int maxScoreIndex = getMaxScoreIndex();
      if (udpResults != null && maxScoreIndex >= 0 && maxScoreIndex < udpResults.length && udpResults[maxScoreIndex] != null) {
        return udpResults[maxScoreIndex].getPing();
      }
    }
    return latencyMs;
  }

  public float getMaxScore() {
    float max = 0f;
    float[] scores = getScores();
    for (float score : scores) {
      if (score > max) {
        max = score;
      }
    }
    return max;
  }

  public int getMaxScoreIndex() {
    // Returns -1 when no score exceeds 0, e.g. with no results or all null; on a tie the first
    // index is kept.
    int maxScoreIndex = -1;
    float[] scores = getScores();
    float max = 0f;

    for (int i = 0; i < scores.length; i++) {
      if (scores[i] > max) {
        max = scores[i];
        maxScoreIndex = i;
      }
    }
    return maxScoreIndex;
  }

  public float getPckLossForUser() {
    // Unlike getLatencyForUser, this does not check isUdpTest before using the best-scoring
    // result.
    int maxScoreIndex = getMaxScoreIndex();
    if (udpResults != null && maxScoreIndex >= 0 && maxScoreIndex < udpResults.length && udpResults[maxScoreIndex] != null) {
      return udpResults[maxScoreIndex].getLostRate();
    }
    return packetLoss;
  }

  public Map[] getRawData() {
    if (udpResults == null) {
      return new HashMap[]{};
    }
    // One map per result, holding the isp weight (non-zero only at index isp), the ping and the
    // loss rate as floats; null results give empty maps.
    HashMap[] data = new HashMap[udpResults.length];
    for (int i = 0; i < udpResults.length; i++) {
      if (udpResults[i] == null) {
        data[i] = new HashMap(0);
        continue;
      }
      data[i] = new HashMap(3);
      data[i].put("isp", isp == i ? (float) ispWeight : 0f);
      data[i].put("ping_ms", (float) udpResults[i].getPing());
      data[i].put("loss_rate", udpResults[i].getLostRate());
    }
    return data;
  }

  public float[] getScores() {
    if (udpResults == null) {
      return new float[]{};
    }
    float[] scores = new float[udpResults.length];
    for (int i = 0; i < udpResults.length; i++) {
      if (udpResults[i] == null) {
        scores[i] = 0f;
        continue;
      }
      // Worked example: isp 0, ispWeight 10, lossWeight 50, pingWeight 100, loadWeight 5, with the
      // result at index 0 having loss 0.1 and ping 30, gives 10 + 45 + 70 + 5 = 130; a ping at or
      // above pingWeight adds 0.
      scores[i] = (isp == i ? ispWeight : 0) + lossWeight * (1 - udpResults[i].getLostRate())
              + Math.max(0L, pingWeight - udpResults[i].getPing()) + loadWeight;
    }
    return scores;
  }

  public boolean isAliRegion() {
    return !TextUtils.isEmpty(region) && region.startsWith("ali");
  }

  public boolean isCGRegion() {
    return !isHmyRegion() && !isHszRegion() && !isAliRegion();
  }

  public boolean isDelayPass() {
    // With no speed test configured, the node passes without looking at any measurement.
    if (noSpeedTest) {
      return true;
    }
    return isUdpTest() ? isScorePass() : latencyPass();
  }

  public boolean isHmyRegion() {
    return !TextUtils.isEmpty(region) && region.startsWith("hmy");
  }

  public boolean isHszRegion() {
    return !TextUtils.isEmpty(region) && region.startsWith("hsz");
  }

  public boolean isOnlyTestBandWidthRegion() {
    return isAliRegion();
  }

  public boolean isPckLossPass() {
    if (noSpeedTest) {
      return true;
    }
    return isUdpTest() ? isScorePass() : pckLossPass();
  }

  public boolean isScorePass() {
    // Strictly greater: a score equal to scoreRequired fails.
    return maxScore > scoreRequired;
  }

  public boolean isUdpTest() {
    // Only the exact string "echo" selects UDP scoring; null or any other method uses the latency
    // and loss thresholds.
    return "echo".equals(networkTestMethod);
  }

  public boolean isWLRegion() {
    return !TextUtils.isEmpty(region) && region.startsWith("wl_");
  }

  public boolean latencyPass() {
    // Strictly less: latency equal to latencyRequired fails.
    return latencyMs < latencyRequired;
  }

  public boolean pass() {
    if (noSpeedTest) {
      return true;
    }
    if (!isAvailable()) {
      return false;
    }
    // With results present, one result below both the loss and ping limits is enough; an array
    // whose entries are all null fails. With no results, the score or latency check is used
    // instead.
    if (udpResults != null) {
      for (TestResult udpResult : udpResults) {
        if (udpResult != null) {
          if (udpResult.getLostRate() < packetLossRequired && udpResult.getPing() < latencyRequired) {
            return true;
          }
        }
      }
    } else {
      return isUdpTest() ? isScorePass() : latencyPass();
    }
    return false;
  }

  public boolean pckLossPass() {
    // Strictly less, so a loss rate equal to packetLossRequired fails.
    return packetLoss < packetLossRequired;
  }

  public boolean updateUdpRet(Map<String, TestResult> udpTestResult) {
    // Needs both the IP list and the port; otherwise the results are left as they are and false is
    // returned.
    if (udpIps == null || udpIps.length == 0 || TextUtils.isEmpty(udpPort)) {
      return false;
    }
    // The array is replaced on every call, so an IP with no entry in this map becomes null even if
    // an earlier call filled it.
    udpResults = new TestResult[udpIps.length];
    boolean hasUpdate = false;
    for (int i = 0; i < udpIps.length; i++) {
      String ipPort = udpIps[i] + ":" + udpPort;

      // A key mapped to null still counts as an update but leaves the slot null and does not
      // change latency or loss.
      if (udpTestResult.containsKey(ipPort)) {
        TestResult record = udpTestResult.get(ipPort);
        udpResults[i] = record;
        if (record != null) {
          latencyMs = Math.min(latencyMs, record.getPing());
          packetLoss = Math.min(packetLoss, record.getLostRate());
        }
        hasUpdate = true;
      }
    }
    if (hasUpdate) {
      // maxScore is recomputed only when at least one IP matched.
      maxScore = getMaxScore();
    }
    return hasUpdate;
  }

  /**
   * ArrayList subtype that isNoCGRegion and isNoTestBandwidthRegion check for; add only delegates
   * to ArrayList.
   */
  public static class RegionList extends ArrayList<RegionNode> {
    @Override
    public boolean add(RegionNode node) {
      return super.add(node);
    }
  }
}
