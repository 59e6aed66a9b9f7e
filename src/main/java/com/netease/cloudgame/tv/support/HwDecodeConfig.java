/*
 * Holds the mutable settings of a WebRTC video session as public fields that are read and written
 * directly: codec choice, bitrates, retries, audio, data channel, dumping and logging. Several
 * methods return fixed values, and log, handleMessage and release have empty bodies.
 * getLogSeverity and getLoggable create their values on first call and keep them. The loggable
 * routes through logInternal into log, so log output depends entirely on log's body. put records
 * named values in a private map and also logs them.
 */
package com.netease.cloudgame.tv.support;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtcncg.DataChannel;
import org.webrtcncg.Loggable;
import org.webrtcncg.Logging;
import org.webrtcncg.NativeLibraryLoader;
import org.webrtcncg.PeerConnection;

public class HwDecodeConfig {

    public VideoConfig videoConfig;
    public String tag = "";

    public Loggable loggable;
    public Logging.Severity logSeverity;

    public boolean verbose = false;
    public boolean enableHardware = false;
    public boolean enableSoftware = false;
    public boolean forceSoftware = false;
    /**
     * Comma-separated codec names.
     */
    public String supportedCodecs = "hevc,h264";

    public RenderMode renderMode = RenderMode.DEFAULT_RENDER;

    /**
     * All three thresholds, like the other fixed-value getters, return constants regardless of the
     * fields.
     */
    public long getThreshold0() {
        return 0;
    }

    public long getThreshold1() {
        return 0;
    }

    public long getThreshold2() {
        return 0;
    }

    public int minBitrate = 360000;
    public int maxBitrate = 600000;
    public int startBitrate = 1000000;
    public boolean preferHardware = false;
    public boolean enableStats = false;
    public boolean debugEnabled = false;


    public boolean enableTrace = false;
    public boolean enableRetry = false;

    public boolean enableVideoTrack = true;

    public boolean enableAudio = true;
    public boolean stereo = false;


    public boolean enableNoiseSuppression = false;
    public long getCreateCodecTimeout() {
        return 0;
    }

    public void log(String tag, Object... message) {
    }

    public boolean isEnableEgl2Cpu() {
        return false;
    }

    public boolean isSoftwareCodec() {
        return false;
    }

    public int maxRetries = 2;

    public boolean shouldUseEglDecoder(boolean useH265) {
        return true;
    }

    /**
     * Null until a caller assigns ICE servers.
     */
    public @Nullable List<PeerConnection.IceServer> rtcConfig;

    @UiThread
    public void handleMessage(@NonNull Message message) {
    }

    /**
     * Drops the severity and passes the message before the label to log, under the tag "rtc".
     */
    private void logInternal(String label, Logging.Severity severity, String message) {
        log("rtc", message, label);
    }

    /**
     * Cached after the first call, so changing verbose later has no effect unless logSeverity is
     * reset to null.
     */
    public Logging.Severity getLogSeverity() {
        if (logSeverity == null) {
            logSeverity = verbose ? Logging.Severity.LS_VERBOSE : Logging.Severity.LS_ERROR;
        }
        return logSeverity;
    }

    public Loggable getLoggable() {
        if (loggable == null) {
            // The method reference fits Loggable's label, severity and message signature.
            loggable = this::logInternal;
        }
        return loggable;
    }

    public boolean isFallbackToSoftware() {
        return false;
    }

    public boolean isAllowFallbackToSoftware() {
        return false;
    }

    public void release() {
    }

    public NativeLibraryLoader nativeLibraryLoader = null;
    public boolean legacyLoader = false;

    public boolean initialized = false;
    public boolean renderEnabled = false;
    public boolean skipVideoViewLookup = false;
    public boolean softwareDecode = false;
    public boolean interceptDecode = false;
    public boolean ignoreLoopback = false;
    public boolean dataChannelEnabled = false;
    /**
     * A fresh default DataChannel.Init per config instance.
     */
    public DataChannel.Init dataChannelConfig = new DataChannel.Init();
    public int currentBitrate = 0;
    public boolean dumpEnabled = false;
    public String dumpDir = "";
    public String codecType = "";
    public String audioCodec = "";
    public boolean isM3Note = false;
    public boolean videoJitterEnabled = false;
    public String override = null;
    /**
     * How many frames the direct renderer lets wait before it skips one.
     */
    public int renderQueueConfig = 2;

    /**
     * Written only by put and not read anywhere in this class.
     */
    private final Map<String, Object> properties = new HashMap<>();

    /**
     * Frames are converted for inspection only while dumping.
     */
    public boolean isEnabled() {
        return dumpEnabled;
    }

    public boolean isHardwareDecodeEnabled(boolean h265) {
        // The h265 argument is ignored; only softwareDecode decides the result.
        return !softwareDecode;
    }

    /**
     * Records a named fact about the session, such as the render view in use.
     */
    public void put(String key, Object value) {
        properties.put(key, value);
        log(tag, key, value);
    }

    public void warn(String tag, String message) {
        // Uses the same log path as other messages; there is no separate warning level.
        log(tag, message);
    }

}
