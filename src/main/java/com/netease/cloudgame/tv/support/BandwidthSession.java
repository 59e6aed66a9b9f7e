/*
 * Gathers the results of a network probe for one launch: per-region nodes, a bandwidth config for
 * each of two game-type groups, and a latency detector. setBandwidth files a config under the
 * request's game type, and bandwidthFor reads it back by the same test. buildLaunchJson combines
 * device info, that config and the node list from toJsonArray into the launch request body.
 * buildQualityInfo reduces the nodes to required, recommended and measured values for the first
 * node that has a ping URL.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavino.gaming.hex.DeviceUtils;

public class BandwidthSession {
  public boolean enabled = false;
  public String testMethod = "ping";
  @Nullable
  public LaunchCallback cancelListener = null;
  @Nullable
  public List<RegionNode> nodes;
  @Nullable
  private SpeedTestConfig primaryBandwidth;
  @Nullable
  private SpeedTestConfig secondaryBandwidth;
  public final SyncLock lock = new SyncLock();

  @Nullable
  public List<Map<String, Object>> toMapList() {
    if (nodes == null) return null;
    // Nodes flagged noSpeedTest are left out, so a session whose nodes all skip the test yields an
    // empty list rather than null.
    List<Map<String, Object>> maps = new ArrayList<>();
    for (RegionNode net : nodes) {
      if (!net.noSpeedTest) {
        Map<String, Object> map = new HashMap<>();
        map.put("region", net.region);
        map.put("delay", net.latencyMs);
        map.put("scores", net.getScores());
        map.put("scores_detail", net.getRawData());
        maps.add(map);
      }
    }
    return maps;
  }

  @Nullable
  public JSONArray toJsonArray() {
    return JsonUtils.toJsonArraySafe(toMapList());
  }

  @NonNull
  public JSONObject buildLaunchJson(DetectRequest request, @Nullable List<String> allRegions,
      @Nullable Map<String, Object> tail) {
    // x takes the session's long side and y its short side, and these are sent as width and
    // height.
    Point point = new Point(request.session.getLongSide(), request.session.getShortSide());
    SpeedTestConfig config = bandwidthFor(request);
    JSONObject json = new JSONObject();
    try {
      if (allRegions != null) {
        // 透传上游的节点
        json.put("regions", new JSONArray(allRegions));
      }
      json.put("game_code", request.getMessage());
      json.put("width", point.x);
      json.put("height", point.y);
      json.put("encoders", DeviceUtils.getCodec(NApiHelper.getAppContext()));
      json.put("apk_decoder", DeviceUtils.getConfig());
      JSONObject ext = null;
      // ext starts as a copy of tail, so the keys written below replace any tail entries with the
      // same name.
      if (tail == null) {
        ext = new JSONObject();
      } else {
        ext = new JSONObject(tail);
      }
      ext.put("support_1080", DeviceUtils.isSupport1080(NApiHelper.getAppContext()));
      if (null != config) {
        ext.put("bandwidth", config.getBytePreSeconds());
      }
      // If toJsonArray returns null, org.json's put removes the key instead of storing a null.
      ext.put("network_test_info_list", toJsonArray());
      ext.put("network_test_method", testMethod);
      ext.put("dpi", DeviceUtils.getScreenDensity(NApiHelper.getAppContext()));
      ext.put("resolution", DeviceUtils.getResolution(NApiHelper.getAppContext()));
      ext.put("merchant_ext_data", JsonUtils.toJsonValue(request.session.merchantExtData));
      if (ServiceEndpoints.isPaasMerchant()) {
        ext.put("system_id", DeviceUtils.getSystemId(NApiHelper.getAppContext()));
      }
      json.put("extra", ext);
    } catch (JSONException e) {
      Logger.errorWithStack("Launcher", e);
    }
    return json;
  }

  @Nullable
  public SpeedTestConfig bandwidthFor(DetectRequest request) {
    // Uses the same game-type test as setBandwidth, so a config stored for one group is never
    // returned for the other.
    return GameTypes.isPrimaryType(request.session.gameType) ? primaryBandwidth : secondaryBandwidth;
  }

  @Nullable
  public NetworkQuality buildQualityInfo() {
    if (nodes == null) return null;
    RegionNode node = null;
    // Only the first node with a non-empty pingUrl is used; if there is none, the result is null.
    for (RegionNode n : nodes) {
      if (!TextUtils.isEmpty(n.pingUrl)) {
        node = n;
        break;
      }
    }
    if (node != null) {
      NetworkQuality quality = new NetworkQuality();
      NetworkQuality.QualityValue<Float> packet = new NetworkQuality.QualityValue<>();
      packet.setRealValue(node.getPckLossForUser());
      packet.setMinValue(node.packetLossRequired);
      packet.setRecommendValue(node.packetLossRecommended);
      quality.setPckLossValue(packet);
      NetworkQuality.QualityValue<Integer> bandwidth =
          new NetworkQuality.QualityValue<>();
      bandwidth.setMinValue(node.bandwidthRequired);
      bandwidth.setRecommendValue(node.bandwidthRecommended);
      // The measured bandwidth is set only for a node that skipped the speed test, and then it
      // equals the recommended value; otherwise it stays unset.
      if (node.noSpeedTest) {
        bandwidth.setRealValue(node.bandwidthRecommended);
      }
      quality.setBandwidthValue(bandwidth);
      NetworkQuality.QualityValue<Long> latency =
          new NetworkQuality.QualityValue<>();
      latency.setRealValue(node.getLatencyForUser());
      latency.setMinValue((long) node.latencyRequired);
      latency.setRecommendValue((long) node.latencyRecommended);
      quality.setLatencyValue(latency);
      return quality;
    }
    return null;
  }

  public boolean hasStableBandwidth() {
    // Only the primary config is checked, so a session holding only a secondary config reports
    // false.
    return null != primaryBandwidth && primaryBandwidth.minLatencyLimitSwitch;
  }

  public void setBandwidth(DetectRequest request, SpeedTestConfig config) {
    // The config's bandwidth is overwritten with the cached value before it is stored, replacing
    // whatever the caller put there.
    config.bandwidth = NetworkSpeedCache.getValidBandwidth();
    if (GameTypes.isPrimaryType(request.session.gameType)) {
      primaryBandwidth = config;
    } else {
      secondaryBandwidth = config;
    }
  }

  public void setTimestamp(long ts) {
    // ts is written into the bandwidth field of each config that exists; a missing config is
    // skipped.
    if (null != primaryBandwidth) primaryBandwidth.bandwidth = ts;
    if (null != secondaryBandwidth) secondaryBandwidth.bandwidth = ts;
  }

  /** Set until a bandwidth test of this session has run; while set, the cached result is not used. */
  public boolean isPending = true;
  public final LatencyDetector latencyDetector = new LatencyDetector();
  public Map<String, RegionNode> regionIndex;

  public boolean isDetectFinished() {
    return latencyDetector.isFinished();
  }
}
