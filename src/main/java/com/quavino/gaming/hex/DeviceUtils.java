/*
 * Gathers facts about the device (codecs, network, CPU, GPU, memory, screen and identifiers) and
 * returns them to callers, mostly as strings in one map built by getDeviceInfoMap. Costly or
 * stable answers are kept in static fields for the process and in SharedPreferences so they
 * survive restarts. The "pref_unique_device_id" file is shared by the generated id, the saved
 * codec string, the max fps and the H.265 flag. setDisableH265 rewrites the saved codec and flag,
 * which getCodec, isH265Disabled and getConfig then read, and it also patches the cached map if
 * one was built.
 */
package com.quavino.gaming.hex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.ServiceEndpoints;
import com.netease.cloudgame.tv.support.ResolutionSupport;
import com.netease.cloudgame.tv.support.CollectionUtils;
import com.netease.cloudgame.tv.support.SystemUtils;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.AppInfoUtils;
import com.netease.cloudgame.tv.support.CommonExtKt;
import com.netease.cloudgame.tv.support.ClientConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {

    /**
     * Unit for formatMemory. KB and MB give whole numbers, and anything else (GB) gives a value
     * rounded to two decimals.
     */
    public enum MemoryUnit {
        KB, MB, GB
    }

    /**
     * Filled on the first getSystemId call, from prefs or derived, and returned unchanged after
     * that.
     */
    private static String cachedSystemId = null;
    /**
     * Per-process copy of the random id persisted under pref_unique_device_id. getSystemId also
     * uses it when ANDROID_ID is unusable or privacy mode is on.
     */
    private static String cachedUniqueDeviceId = null;
    /**
     * Built once by getDeviceInfoMap and handed out as the same mutable map. Later calls refresh
     * only its network entry, and setDisableH265 rewrites its codec entry.
     */
    private static Map<String, String> cachedDeviceInfo = null;

    /**
     * Decoder configs built lazily by getConfig, one per H.265 setting, so flipping the flag
     * switches between them without rebuilding. Each stays null if building it threw.
     */
    private static JSONObject configDefault = null;
    private static JSONObject configDisableH265 = null;

    /**
     * Reads the ro.board.platform system property through reflection on the hidden
     * SystemProperties class. Any failure, or a non-string result, yields the literal "unknow".
     */
    public static String getBoardPlatform() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method property = clazz.getMethod("get", String.class);
            Object ret = property.invoke(null, "ro.board.platform");
            if (ret instanceof String) {
                return (String) ret;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return "unknow";
    }

    /**
     * Returns a comma list naming hevc and/or h264, or "" when no decoder handles either. Hardware
     * decoders win, and a hardware HEVC decoder counts only if every one found passes the size
     * check. Example: hardware AVC plus one hardware HEVC that rejects the size gives "h264". If
     * instead the only AVC decoder were software, the later hevc-and-avc branch gives "hevc,h264".
     * Before API 21 it answers "h264" without scanning.
     */
    private static String detectCodecs() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return "h264";
        }
        int nCodec = MediaCodecList.getCodecCount();
        // Holds one size-check result per hardware HEVC type entry. It is empty when no hardware
        // HEVC decoder was seen.
        final List<Boolean> results = new ArrayList<>(2);
        boolean h264 = false;
        boolean avc = false;
        boolean hevc = false;
        boolean hevc_hw = false;

        for (int i = 0; i < nCodec; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            String codecName = codecInfo.getName().toLowerCase();
            // Lower-casing first lets the prefix test match names in any case. Any name outside
            // the two software prefixes counts as hardware.
            boolean bHwCodec = !codecName.startsWith("omx.google") && !codecName.startsWith("c2.android");

            for (String type : types) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                // Matching is by substring of the MIME type, so video/avc and video/hevc are both
                // caught, with avc tested first.
                if (type.contains("avc")) {
                    if (bHwCodec) {
                        h264 = true;
                    }
                    avc = true;
                } else if (type.contains("hevc")) {
                    if (bHwCodec) {
                        hevc_hw = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                            // With no video capability data the decoder is assumed able, so it
                            // does not veto HEVC.
                            if (capabilities == null || capabilities.getVideoCapabilities() == null) {
                                results.add(true);
                            } else {
                                results.add(capabilities.getVideoCapabilities().areSizeAndRateSupported(1280,
                                        736, 30));
                            }
                        } else {
                            results.add(true);
                        }
                    }
                    hevc = true;
                }
            }
        }

        // hardware hevc only counts when every hardware hevc decoder handles 1280x736@30
        boolean allHevcSupported = true;
        for (Boolean supported : results) {
            if (!supported) {
                allHevcSupported = false;
            }
        }
        // results is non-empty exactly when some hardware HEVC entry was seen, so this stays false
        // without one.
        hevc_hw = !results.isEmpty() && hevc_hw && allHevcSupported;
        if (hevc_hw && h264) {
            return "hevc,h264";
        } else if (hevc_hw) {
            return "hevc";
        } else if (h264) {
            return "h264";
        } else if (hevc && avc) {
            return "hevc,h264";
        } else if (hevc) {
            return "hevc";
        } else if (avc) {
            return "h264";
        }
        return "";
    }

    /**
     * Maps the active network to "WIFI", "ETHERNET" or "2G" to "5G". It returns "-" when nothing
     * is connected and "?" for other transports or mobile subtypes not listed.
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) NApiHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "-";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "ETHERNET";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                // 2G
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                // 3G
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                // 4G
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19: // LTE_CA
                    return "4G";
                // 5G
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
            }
        }
        return "?";
    }

    /**
     * Takes the CPU family from the ELF header of libc.so under the system root, trying
     * lib/libc.so first. If that file exists but its machine field is unreadable or unlisted,
     * Build.CPU_ABI is returned and lib/libc64.so is not tried.
     */
    private static String getCpuAbi() {
        File libc = new File(Environment.getRootDirectory(), "lib/libc.so");
        if (libc.exists()) {
            String abi = readCpuArchFromElf(libc);
            return TextUtils.isEmpty(abi) ? Build.CPU_ABI : abi;
        }
        File libc64 = new File(Environment.getRootDirectory(), "lib/libc64.so");
        if (libc64.exists()) {
            String abi = readCpuArchFromElf(libc64);
            return TextUtils.isEmpty(abi) ? Build.CPU_ABI : abi;
        }
        return Build.CPU_ABI;
    }

    /**
     * Converts a byte count. KB and MB use integer division, so 3,000,000 bytes in MB gives "2".
     * For GB, 1,610,612,736 bytes is 1.5, times 100 is 150, rounded and divided back to "1.5".
     */
    private static String formatMemory(long value, MemoryUnit unit) {
        if (unit == MemoryUnit.KB) {
            return String.valueOf(value / 1024);
        } else if (unit == MemoryUnit.MB) {
            return String.valueOf(value / (1024 * 1024));
        } else {
            return String.valueOf(Math.round(value / (1024 * 1024 * 1024f) * 100) / 100f);
        }
    }

    /**
     * Returns the same id for the life of the install: the memory cache first, then the
     * pref_system_id file, else a value derived once and stored. ANDROID_ID is Base64 encoded;
     * when it is absent or empty, or privacy mode is on, the random unique device id is used.
     * Because the stored value wins, a later change of privacy mode does not change the id.
     */
    public static String getSystemId(Context context) {
        if (cachedSystemId != null) {
            return cachedSystemId;
        }
        final SharedPreferences sp = context.getSharedPreferences("pref_system_id", Context.MODE_PRIVATE);
        cachedSystemId = sp.getString("pref_system_id", null);
        if (cachedSystemId != null) {
            return cachedSystemId;
        }
        String systemId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (systemId == null || systemId.isEmpty() || ServiceEndpoints.isPrivacyMode()) {
            cachedSystemId = getUniqueDeviceId();
        } else {
            // Base64.DEFAULT ends its output with a newline, which trim removes.
            cachedSystemId = Base64.encodeToString(systemId.getBytes(), Base64.DEFAULT).trim();
        }
        sp.edit().putString("pref_system_id", cachedSystemId).apply();
        return cachedSystemId;
    }

    /**
     * Reports total device RAM from ActivityManager. Without that service it falls back to the
     * heap size the JVM currently reserves.
     */
    public static String getMaxMemory(Context context, MemoryUnit unit) {
        long size;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            size = memoryInfo.totalMem;
        } else {
            size = Runtime.getRuntime().totalMemory();
        }
        return formatMemory(size, unit);
    }

    /**
     * 读取 CPU 构架类型
     */
    @Nullable
    private static String readCpuArchFromElf(File elf) {
        RandomAccessFile raf = null;
        try {
            // The file is closed in finally on every path, including the early returns below.
            raf = new RandomAccessFile(elf, "r");
            // 获取 machine 的值  typedef uint16 uint16_t
            raf.seek(0x12);
            // Offset 0x12 is the two-byte e_machine field of the ELF header, combined low byte
            // first. So bytes B7 00 give 0x00B7, which maps to "AArch64".
            byte[] _2 = new byte[2];
            raf.readFully(_2);
            int machine = (_2[0] & 0xff) | (_2[1] & 0xff) << 8;
            // 判断构架类型的值
            if (machine == 0x28) {
                return "ARM";
            } else if (machine == 0x03) {
                return "x86";
            } else if (machine == 0x3E) {
                return "x86-64";
            } else if (machine == 0x08) {
                return "MIPS";
            } else if (machine == 0x32) {
                return "IA-64";
            } else if (machine == 0x00B7) {
                return "AArch64";
            }
        } catch (IOException e) {
            Logger.warn(e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {/**/}
            }
        }

        // Reached for unlisted machine values or read errors. A file shorter than 20 bytes is one
        // such case: readFully throws, and the exception is caught above.
        return null;
    }

    /**
     * 获取系统属性
     *
     * @param key key
     * @return 属性值，失败时为 null
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        // Uses the same reflection route as getBoardPlatform, but a failure is logged and returns
        // null instead of a placeholder. The cast throws for a non-string result and is caught the
        // same way.
        String value = null;
        try {

            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            Method get = propertiesClass.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Exception e) {
            Logger.warn(e);
        }
        return value;
    }

    /**
     * Returns the current decoder config with every "decoder" entry removed whose "code" equals
     * one of deviceDecoders. Example: entries with codes "a" and "b" and deviceDecoders ["b"]
     * leave only "a". With no config it returns null. With a null or empty list, or no decoder
     * array, the config comes back untouched.
     */
    public static JSONObject filterDecoderConfig(@Nullable List<String> deviceDecoders) {
        final JSONObject def = getConfig();
        if (def == null) {
            return null;
        }
        if (!def.has("decoder") || deviceDecoders == null || deviceDecoders.size() <= 0) {
            return def;
        }
        final JSONArray decoders = def.optJSONArray("decoder");
        if (decoders == null || decoders.length() <= 0) {
            return def;
        }
        try {
            final JSONArray filtered = new JSONArray();
            for (int i = 0, length = decoders.length(); i < length; i++) {
                final JSONObject decoder = decoders.optJSONObject(i);
                // An entry that is not a JSON object makes optJSONObject return null. The call on
                // it then throws, and the catch below returns def unfiltered.
                if (!CollectionUtils.any(deviceDecoders, decoder.optString("code")::equals)) {
                    filtered.put(decoder);
                }
            }

            // The filtered array goes into the object returned by shallowCopy rather than into
            // def, which getConfig keeps and returns again on later calls.
            final JSONObject newConfig = CommonExtKt.shallowCopy(def);
            newConfig.put("decoder", filtered);
            return newConfig;
        } catch (Exception e) {
            Logger.warn(e);
        }
        return def;
    }

    /**
     * 配置是否关闭H265
     *
     * @param enable 是否禁用h265
     */
    public static void setDisableH265(boolean enable) {
        // Returns early without writing when the saved codec already matches the request: no
        // "hevc" when disabling, or "hevc" present when not disabling. Otherwise it re-detects.
        // When disabling and H.264 exists it keeps only "h264", so "hevc,h264" becomes "h264", but
        // a device with only "hevc" keeps it. The codec and flag go to prefs, and into the cached
        // info map if one exists. With nothing saved yet, detection always runs.
        Logger.log("DevicesUtils", "config disableH265:" + enable);
        final SharedPreferences sp = NApiHelper.getContext().getSharedPreferences("pref_unique_device_id", Context.MODE_PRIVATE);
        final String savedCodec = sp.getString("sp_codec", null);
        if (enable && savedCodec != null && !savedCodec.contains("hevc")) {
            // saved codec already excludes hevc
            return;
        } else if (!enable && savedCodec != null && savedCodec.contains("hevc")) {
            // saved codec already includes hevc
            return;
        }
        final String detectCodec = detectCodecs();
        final String codec = enable && detectCodec.contains("h264") ?
                "h264" : detectCodec;

        if (cachedDeviceInfo != null) {
            cachedDeviceInfo.put("codec", codec);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sp_codec", codec);
        editor.putBoolean("sp_disable_h265", enable);
        editor.apply();
    }

    /**
     * 检查视频编解码器是否支持指定的视频尺寸和帧率
     *
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     * @param targetFps   目标帧率（整数，如 30, 60）
     * @return boolean 支持该视频尺寸返回 true，否则返回 false
     */
    public static boolean isVideoSizeSupported(int videoWidth, int videoHeight, int targetFps) {
        // VideoCapabilities 需要 API 21 以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // Returns true as soon as any hardware decoder, of any type with video capabilities,
        // reports the size and rate. For example, isVideoSizeSupported(3840, 2160, 60) is true if
        // one decoder handles that size at 60 fps and false if none does.
        int nCodec = MediaCodecList.getCodecCount();

        for (int i = 0; i < nCodec; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }

            // Unlike detectCodecs, the name is not lower-cased here, so the "OMX.google" prefix
            // test is case-sensitive.
            String codecName = codecInfo.getName();
            // 仅检查硬件编解码器（排除 Google 软件实现和 C2 软件实现）
            boolean isHardwareCodec = !codecName.startsWith("OMX.google") &&
                    !codecName.startsWith("c2.android");

            if (!isHardwareCodec) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                if (capabilities != null && capabilities.getVideoCapabilities() != null) {
                    MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();

                    // 检查是否支持指定的视频尺寸和帧率
                    if (videoCaps.areSizeAndRateSupported(videoWidth, videoHeight, targetFps)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Stores ro.board.platform in the VideoSinkAdapter prefs on the first call, including the
     * "unknow" placeholder, so the property is read once per install.
     */
    public static String getBoardCpu(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("VideoSinkAdapter", Context.MODE_PRIVATE);
        final String cache = sp.getString("board_cpu", null);
        if (cache != null) {
            return cache;
        }
        final String board = getBoardPlatform();
        sp.edit().putString("board_cpu", board).apply();
        return board;
    }

    /**
     * Chooses between the two cached configs by the stored H.265 flag and builds the one needed on
     * first use. If buildDecoderInfo throws, the field stays null, null is returned, and the next
     * call tries again.
     */
    public static JSONObject getConfig() {
        if (isH265Disabled()) {
            if (configDisableH265 != null) {
                return configDisableH265;
            }
            try {
                configDisableH265 = DecoderCapabilities.buildDecoderInfo(true);
            } catch (JSONException e) {/**/}
            return configDisableH265;
        }

        if (configDefault != null) {
            return configDefault;
        }
        try {
            configDefault = DecoderCapabilities.buildDecoderInfo(false);
        } catch (JSONException e) {/**/}
        return configDefault;
    }

    /**
     * Returns the codec string saved here or by setDisableH265, detecting and saving it on first
     * use. An empty detection result is saved too and returned from then on.
     */
    public static String getCodec(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("pref_unique_device_id", Context.MODE_PRIVATE);
        String codec = sp.getString("sp_codec", null);
        if (codec != null) {
            return codec;
        }
        codec = detectCodecs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sp_codec", codec);
        editor.apply();
        return codec;
    }

    /**
     * Comma-joined manufacturer, device and model, stored in device info as device_type.
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + "," + Build.DEVICE + "," + Build.MODEL;// 设备模式
    }

    /*
       获取CPU信息
     */
    public static String getCpuInfo(Context context) {
        // Returns a CPU hardware name and caches it in the VideoSinkAdapter prefs after the first
        // call, even when empty. It reads /proc/cpuinfo through cat, then falls back to
        // ro.sys.cputype and finally ro.board.platform.
        final SharedPreferences sp = context.getSharedPreferences("VideoSinkAdapter", Context.MODE_PRIVATE);
        final String cache = sp.getString("cpu", null);
        if (cache != null) {
            return cache;
        }
        String result = null;
        StringBuilder cpuInfo = new StringBuilder();
        ProcessBuilder cmd;
        InputStream in = null;

        // A failed start or read is swallowed, leaving cpuInfo empty so that the property
        // fallbacks below decide.
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            in = process.getInputStream();
            byte[] re = new byte[1024];
            int count;
            while ((count = in.read(re)) != -1) {
                cpuInfo.append(new String(re, 0, count));
            }
        } catch (IOException ex) {
            /**/
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    /**/
                }
            }
        }
        // Upper-casing makes the match case-insensitive. Example: "Hardware\t: XYZ 1" becomes
        // "HARDWARE\t: XYZ 1", and removing the word, every colon and the outer whitespace leaves
        // "XYZ 1". Only the first matching line is used, and an empty value there is kept rather
        // than falling back.
        String[] infos = cpuInfo.toString().toUpperCase().split("\n");
        for (String line : infos) {
            if (line.contains("HARDWARE")) {
                result = line.replace("HARDWARE", "").replace(":", "").trim();
                break;
            }
        }
        if (result == null) {
            result = getSystemProperty("ro.sys.cputype");
            if (TextUtils.isEmpty(result)) {
                // getBoardPlatform gives "unknow" on failure, so this empty check is met only when
                // the property itself is empty.
                result = getBoardPlatform();
                if (TextUtils.isEmpty(result)) {
                    sp.edit().putString("cpu", "").apply();
                    return "";
                }
                result = result.trim();
            }
        }
        sp.edit().putString("cpu", result).apply();
        return result;
    }

    /**
     * Creates a throwaway EGL display, context and 100x100 pbuffer surface, makes them current on
     * this thread, and asks for GL_RENDERER. Any failure, such as no matching config leaving the
     * array empty, is logged and yields null.
     */
    private static String getGpuFromEgl() {
        int[] numVersion = new int[2];
        int[] configAttribs = {
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_NONE
        };
        EGL10 egl;
        EGLDisplay display;
        EGLConfig[] config;
        EGLSurface surface;
        EGLContext context;
        GL10 gl10;
        try {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, numVersion);
            int[] num_config = new int[1];
            // The first call only counts configs matching 8-bit RGBA with no depth or stencil. The
            // second fills an array of that size, and the first entry is used.
            egl.eglChooseConfig(display, configAttribs, null, 0, num_config);

            config = new EGLConfig[num_config[0]];
            egl.eglChooseConfig(display, configAttribs, config, num_config[0], num_config);

            context = egl.eglCreateContext(display, config[0], EGL10.EGL_NO_CONTEXT, null);
            surface = egl.eglCreatePbufferSurface(display, config[0], new int[]{
                    EGL10.EGL_WIDTH, 100,
                    EGL10.EGL_HEIGHT, 100,
                    EGL10.EGL_NONE
            });

            egl.eglMakeCurrent(display, surface, surface, context);
            gl10 = (GL10) context.getGL();

            return gl10.glGetString(GL10.GL_RENDERER);
        } catch (Throwable e) {
            Logger.warn(e);
        }
        return null;
    }

    /**
     * Reports densityDpi as a string, using the real metrics of the default display on API 17 and
     * above.
     */
    public static String getScreenDensity(Context context) {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int sdkInt = Build.VERSION.SDK_INT;
        Display display = wm.getDefaultDisplay();
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            display.getMetrics(realDisplayMetrics);
        }
        return String.valueOf(realDisplayMetrics.densityDpi);
    }


    /**
     * Tries GLES10 first, which answers only when a GL context is current on the calling thread,
     * then the EGL route. Editor.putString with null removes the key, so a null renderer is not
     * cached and the lookup runs again next time.
     */
    public static String getGpuRenderer(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("VideoSinkAdapter", Context.MODE_PRIVATE);
        String gpu = sp.getString("gpu", null);
        if (gpu != null) {
            return gpu;
        }
        gpu = GLES10.glGetString(GL10.GL_RENDERER);
        if (gpu == null) {
            gpu = getGpuFromEgl();
        }
        sp.edit().putString("gpu", gpu).apply();
        return gpu;
    }

    @SuppressLint("HardwareIds")
    public static Map<String, String> getDeviceInfoMap() {
        // Later calls refresh only the network entry. Every other value is fixed at first build,
        // apart from codec, which setDisableH265 rewrites.
        if (cachedDeviceInfo != null) {
            cachedDeviceInfo.put("network", getNetworkType());
            return cachedDeviceInfo;
        }
        Context context = NApiHelper.getContext();
        cachedDeviceInfo = new HashMap<>();
        cachedDeviceInfo.put("system_id", getSystemId(context));
        cachedDeviceInfo.put("device_type", getDeviceModel());
        cachedDeviceInfo.put("system_name", "Android," + Build.PRODUCT);
        cachedDeviceInfo.put("system_version", Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT);
        cachedDeviceInfo.put("resolution", getResolution(context));
        // serial is left out in privacy mode, and the mode is read only once, when the map is
        // built.
        if (!ServiceEndpoints.isPrivacyMode()) {
            cachedDeviceInfo.put("serial", Build.SERIAL);
        }
        cachedDeviceInfo.put("max_mem", getMaxMemory(context, MemoryUnit.MB));// 设备最大内存
        cachedDeviceInfo.put("uname", getOsVersion());
        cachedDeviceInfo.put("abi", getCpuAbi());
        cachedDeviceInfo.put("network", getNetworkType());
        cachedDeviceInfo.put("app_storage", SystemUtils.getAppStorage(context));
        cachedDeviceInfo.put("codec", getCodec(context));
        cachedDeviceInfo.put("max_fps", getMaxFps(context));
        cachedDeviceInfo.put("support_1080", String.valueOf(isSupport1080(context)));
        // Privacy mode also picks the channel: the privacy channel when on, the configured device
        // type otherwise.
        cachedDeviceInfo.put("app_channel",
                ServiceEndpoints.isPrivacyMode() ? AppConfig.getInstance().getClientConfig().privacyModeChannel
                        : AppConfig.getInstance().getClientConfig().deviceType);
        // supported_abis is added only on API 21 and above, so readers must allow it to be
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // supported abis
            cachedDeviceInfo.put("supported_abis", TextUtils.join(",", Build.SUPPORTED_ABIS));
        }
        return cachedDeviceInfo;
    }

    /**
     * Bytes of JVM heap in use: the reserved heap minus its free part.
     */
    public static long getUsedMemory() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * Delegates to ResolutionSupport. getDeviceInfoMap stores the result as "true" or "false".
     */
    public static boolean isSupport1080(Context context) {
        return ResolutionSupport.Companion.isSupport1080(context);
    }

    /**
     * Fills model, product name, app version and device type into a fixed template with Locale.US,
     * so the output does not vary with the device locale.
     */
    public static String getUserAgent() {
        final ClientConfig config = AppConfig.getInstance().getClientConfig();
        return String.format(Locale.US, "%s AcmeCloud.%s/%s NCGChannel(%s)",
                config.deviceModel, config.productName, AppInfoUtils.getVersionName(), config.deviceType);
    }

    /**
     * Decides "60" or "30" once from SystemUtils.supportsHighFps and keeps it in prefs, so later
     * capability changes are not picked up.
     */
    public static String getMaxFps(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("pref_unique_device_id", Context.MODE_PRIVATE);
        String maxFps = sp.getString("sp_max_fps", null);
        if (maxFps != null) {
            return maxFps;
        }
        maxFps = SystemUtils.supportsHighFps() ? "60" : "30";
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sp_max_fps", maxFps);
        editor.apply();
        return maxFps;
    }

    @NonNull
    public static String getUniqueDeviceId() {
        // Checks the memory cache, then prefs, then generates and persists a new random id.
        // getSystemId also falls back to this value.
        final Context context = NApiHelper.getContext();
        if (cachedUniqueDeviceId != null) {
            return cachedUniqueDeviceId;
        }
        final SharedPreferences sp = context.getSharedPreferences("pref_unique_device_id", Context.MODE_PRIVATE);
        cachedUniqueDeviceId = sp.getString("pref_unique_device_id", null);
        if (cachedUniqueDeviceId != null) {
            return cachedUniqueDeviceId;
        }
        // The text is "T:" plus millis, "-", and the 32 hex digits of a random UUID. With a
        // 13-digit millis value that is 2+13+1+32 = 48 characters, so the left-padding to width 48
        // and the cut to 48 both leave it as is. Its 48 bytes encode to 64 Base64 characters, and
        // trim drops the trailing newline.
        final String idText = String.format("%1$48s", "T:" + System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", ""));
        // trim max 48
        cachedUniqueDeviceId = Base64.encodeToString(idText.substring(0, Math.min(idText.length(), 48)).getBytes(),
                Base64.DEFAULT).trim();

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pref_unique_device_id", cachedUniqueDeviceId);
        editor.apply();
        return cachedUniqueDeviceId;
    }

    /**
     * 获取分辨率
     *
     * @param context 上下文
     * @return 当前分辨率
     */
    public static String getResolution(Context context) {
        // Reports the longer side first in any orientation, so 1080 wide by 1920 high gives
        // "1920x1080". On API 17 and above, real metrics give the full display size without
        // subtracting system bars.
        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int sdkInt = Build.VERSION.SDK_INT;
        Display display = wm.getDefaultDisplay();
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(real);
        } else {
            display.getMetrics(real);
        }
        if (real.widthPixels > real.heightPixels) {
            return real.widthPixels + "x" + real.heightPixels;
        } else {
            return real.heightPixels + "x" + real.widthPixels;
        }
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    private static String getOsVersion() {
        // Reads the JVM os.version property, stored as "uname" in device info. A missing or empty
        // value becomes "".
        String verName = System.getProperty("os.version");
        return TextUtils.isEmpty(verName) ? "" : verName;
    }

    /**
     * Reads the flag setDisableH265 writes, which is false until it has been written.
     */
    public static boolean isH265Disabled() {
        return NApiHelper.getContext().getSharedPreferences("pref_unique_device_id", Context.MODE_PRIVATE)
                .getBoolean("sp_disable_h265", false);
    }
}
