/*
 * Helpers for a WebRTC peer connection: a permission check, converting stats reports into JSON
 * arrays, and building the audio module, media constraints and RTC configuration. They also trim
 * codec lines from an SDP offer, list local network interfaces, and read or resize an AudioTrack
 * buffer. The methods share no state; the Core logger supplies the supported-codec string and
 * receives log lines. Most failures become a fallback value instead of a throw: -1, null, a
 * partial JSON array or a blank capabilities object.
 */
package com.netease.cloudgame.tv.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtcncg.Logging;
import org.webrtcncg.MediaConstraints;
import org.webrtcncg.NetworkChangeDetector;
import org.webrtcncg.PeerConnection;
import org.webrtcncg.RTCStats;
import org.webrtcncg.RTCStatsReport;
import org.webrtcncg.StatsReport;
import org.webrtcncg.audio.AudioDeviceModule;
import org.webrtcncg.audio.JavaAudioDeviceModule;

public class RtcUtils {

  public static boolean hasPermission(Context context, String permission) {
    // A null context or empty permission yields false. Below Android 6.0 runtime permissions do
    // not exist, so any named permission counts as granted there.
    if (context == null || TextUtils.isEmpty(permission)) {
      return false;
    }
    return TextUtils.isEmpty(permission)
        || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Keeps two legacy report types. Candidate pairs are reduced to type, timestamp and googRtt, and
   * ssrc reports keep all their values, but only when some value equals "video". A JSONException
   * ends the loop, and the array built so far is returned.
   */
  public static String toStatsJson(StatsReport[] reports) {
    JSONArray jsonArray = new JSONArray();
    if (reports != null) {
      try {
        for (StatsReport report : reports) {
          if ("googCandidatePair".equals(report.type)) {
            JSONObject json = new JSONObject();
            json.put("type", report.type);
            json.put("timestamp", report.timestamp);
            for (StatsReport.Value value : report.values) {
              if ("googRtt".equals(value.name)) {
                json.put(value.name, value.value);
              }
            }
            jsonArray.put(json);
          } else if ("ssrc".equals(report.type)) {
            JSONObject json = new JSONObject();
            json.put("type", report.type);
            json.put("timestamp", report.timestamp);
            boolean hasVideo = false;
            for (StatsReport.Value value : report.values) {
              // Values are copied before the video check, so the whole report is built even when
              // it is then dropped.
              json.put(value.name, value.value);
              if ("video".equals(value.value)) {
                hasVideo = true;
              }
            }
            if (hasVideo) {
              jsonArray.put(json);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonArray.toString();
  }

  /**
   * Applies the same filtering to the standard stats API. It keeps every candidate pair, the track
   * whose identifier is "video-track", and inbound RTP streams of media type video. Each is copied
   * with all its members plus its type.
   */
  public static String toRtcStatsJson(RTCStatsReport report) {
    JSONArray jsonArray = new JSONArray();
    if (report != null) {
      try {
        for (Map.Entry<String, RTCStats> entry : report.getStatsMap().entrySet()) {
          RTCStats stat = entry.getValue();
          String type = stat.getType();
          if ("candidate-pair".equals(type)) {
            JSONObject json = new JSONObject(stat.getMembers());
            json.put("type", stat.getType());
            json.put("state", stat.getMembers().get("state"));
            json.put("currentRoundTripTime", stat.getMembers().get("currentRoundTripTime"));
            jsonArray.put(json);
          } else if ("track".equals(type)) {
            if ("video-track".equals(stat.getMembers().get("trackIdentifier"))) {
              JSONObject json = new JSONObject(stat.getMembers());
              json.put("type", stat.getType());
              jsonArray.put(json);
            }
          } else if ("inbound-rtp".equals(type) && "video".equals(stat.getMembers().get("mediaType"))) {
            JSONObject json = new JSONObject(stat.getMembers());
            json.put("type", stat.getType());
            // getTimestampUs is in microseconds, so 1,500,000 becomes a timestamp of 1500 ms.
            json.put("timestamp", (long)stat.getTimestampUs() / 1000);
            jsonArray.put(json);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonArray.toString();
  }

  public static AudioDeviceModule createAudioDeviceModule(Application application) {
    // Hardware echo cancellation and noise suppression are off, in line with the software
    // processing that createMediaConstraints disables. Stereo is used for both input and output,
    // with low latency.
    return JavaAudioDeviceModule.builder(application)
        .setUseHardwareAcousticEchoCanceler(false)
        .setUseHardwareNoiseSuppressor(false)
        .setAudioRecordErrorCallback(new AudioRecordErrorLogger())
        .setAudioTrackErrorCallback(new AudioTrackCallbacks())
        .setUseStereoInput(true)
        .setUseStereoOutput(true)
        .setAudioSource(MediaRecorder.AudioSource.MIC)
        .setUseLowLatency(true)
        .createAudioDeviceModule();
  }

  public static MediaConstraints createMediaConstraints() {
    MediaConstraints mediaConstraints = new MediaConstraints();
    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
    return mediaConstraints;
  }

  public static PeerConnection.RTCConfiguration createRtcConfiguration(boolean isPriorityCn2Na, @Nullable List<PeerConnection.IceServer> iceServers) {
    // create PeerConnectionConfiguration
    PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(new ArrayList<>());
    // TCP candidates are enabled only when ICE servers are supplied. With null or empty servers
    // the configuration keeps its empty server list and TCP candidates are disabled.
    if (iceServers != null && !iceServers.isEmpty()) {
      configuration.iceServers = iceServers;
      configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
    } else {
      configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
    }
    configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
    configuration.networkPreference = PeerConnection.AdapterType.WIFI;
    configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
    // GATHER_ONCE stops candidate gathering after the first round, so later network changes add no
    // candidates.
    configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
    configuration.keyType = PeerConnection.KeyType.ECDSA;
    configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
    configuration.Q = isPriorityCn2Na ? 90 : 0;
    configuration.D = false;
    return configuration;
  }

  /**
   * Removes one codec's lines from an SDP offer when the supported-codec string names exactly one
   * of "hevc" and "h264". Example: "hevc" alone makes isFilterH264 true and isFilterH265 false, so
   * lines containing "H264" or "96 nack" are dropped. "h264" alone drops lines containing "H265"
   * or "100 nack". When both or neither appear, the offer is returned unchanged.
   */
  public static String filterSdpCodecs(String offer, boolean priorHigh) {
    String codec = Core.getLogger().supportedCodecs;
    boolean isFilterH264 = codec.contains("hevc");
    boolean isFilterH265 = codec.contains("h264");
    if (isFilterH264 ^ isFilterH265) {
      StringBuilder stringBuilder = new StringBuilder();
      // Lines are rejoined with "\n" only, so any "\r" stays at the end of its line, and a
      // filtered result always ends with a newline.
      String[] lines = offer.split("\n");
      for (String line : lines) {
        if (!isFilterH265 && (line.contains("H264") || line.contains("96 nack"))) {
          // H264的line跳过
        } else if (!isFilterH264 && (line.contains("H265") || line.contains("100 nack"))) {
          // H265的line跳过
        } else {
          stringBuilder.append(line).append("\n");
        }
      }
      offer = stringBuilder.toString();
    }
    return offer;
  }

  @Nullable
  public static List<NetworkChangeDetector.NetworkInformation> getNetworkInformations() {
    List<NetworkChangeDetector.NetworkInformation> networkInfos = new ArrayList<>();
    try {
      Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
      while (enNetI.hasMoreElements()) {
        NetworkInterface netI = enNetI.nextElement();
        // skip loopback.
        if (netI.isLoopback()) {
          continue;
        }
        // empty interface addresses means this network interface is not connected.
        List<InterfaceAddress> interfaceAddresses = netI.getInterfaceAddresses();
        if (interfaceAddresses.isEmpty()) {
          continue;
        }

        // There is one slot per interface address, filled with that address's raw bytes whatever
        // its family.
        NetworkChangeDetector.IPAddress[] ipv4Addresses = new NetworkChangeDetector.IPAddress[interfaceAddresses.size()];
        for (int i = 0; i < interfaceAddresses.size(); i++) {
          InetAddress inetAddress = interfaceAddresses.get(i).getAddress();
          ipv4Addresses[i] = new NetworkChangeDetector.IPAddress(inetAddress.getAddress());
          Core.getLogger().log("NetworkInfo", netI.getDisplayName() + ",ip:" + inetAddress.getHostAddress() + ",handle:" + netI.hashCode());
        }
        final NetworkChangeDetector.ConnectionType connectionType = NetworkChangeDetector.ConnectionType.CONNECTION_UNKNOWN;
        final NetworkChangeDetector.NetworkInformation networkInfo = new NetworkChangeDetector.NetworkInformation(netI.getDisplayName(), connectionType, connectionType, netI.hashCode(), ipv4Addresses);
        networkInfos.add(networkInfo);
      }
    } catch (Throwable thr) {
      return null;
    }
    return networkInfos;
  }

  //获取缓存区大小
  public static int getTrackBufferSizeInFrames(@Nullable AudioTrack track) {
    // Returns -1 for a null track, below Android 8.0, or when the track throws
    // IllegalStateException, so -1 means "unknown" rather than a size.
    if (track == null) {
      return -1;
    }
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      try {
        return track.getBufferSizeInFrames();
      } catch (IllegalStateException e) {
        Logging.d("RTCClient", "getBufferSizeInFrames" + e);
        return -1;
      }
    }
    return -1;
  }

  public static int getUnderrunCount(@Nullable AudioTrack track) {
    if (track == null) {
      return -1;
    }
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      try {
        // Uses the same -1 fallbacks as getTrackBufferSizeInFrames, but its failures go to the
        // Core logger instead of Logging.
        return track.getUnderrunCount();
      } catch (IllegalStateException e) {
        Core.getLogger().log("RTCClient", "getUnderrunCount" + e);
        return -1;
      }
    }
    return -1;
  }

  //可以修改Audiotrack 中的frameCount 大小
  public static void setTrackBufferSizeInFrames(@Nullable AudioTrack track, int sizeInFrames) {
    // Negative sizes, null tracks and versions below Android 8.0 are ignored silently, and the
    // size the track actually applies is not returned.
    if (sizeInFrames < 0) {
      return;
    }
    if (track == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        track.setBufferSizeInFrames(sizeInFrames);
      } catch (IllegalStateException e) {
        Logging.d("RTCClient", "setBufferSizeInFrames" + e);
      }
    }
  }

  /**
   * Returns the codec's capabilities for the MIME type. When the codec rejects the type with
   * IllegalArgumentException, a blank capabilities object is built instead. Encoders, and decoders
   * on Lollipop and later, get an empty colorFormats array; decoders below Lollipop get three
   * default formats.
   */
  public static MediaCodecInfo.CodecCapabilities getCodecCapabilities(MediaCodecInfo info, String type) {
    try {
      return info.getCapabilitiesForType(type);
    } catch (IllegalArgumentException e) {
      Core.getLogger().log("RTCClient", e);
      MediaCodecInfo.CodecCapabilities capabilities = new MediaCodecInfo.CodecCapabilities();
      capabilities.colorFormats = new int[0];
      if (info.isEncoder()) {
        return capabilities;
      }
      // fall back to a default set of decoder color formats on old devices
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        capabilities.colorFormats = new int[] {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            2141391872
        };
      }
      return capabilities;
    }
  }
}
