/*
 * Sets up logging and starts log uploads. initLogger opens the Logger with an xlog directory under
 * internal files and a log directory under external cache. It tags output with the device name.
 * uploadLog packs user, time range and token into an UploadLogMessage and hands it to LogUploader.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class LgInit {

    private static String getXlogDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/ncg_xlog/";
    }

    // logDir -> getExternalCacheDir()/ncg_lg，外部缓存目录不可用时使用 getDir("lg")
    public static File getLogDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            File logDir = new File(externalCacheDir, "ncg_lg");
            if (!logDir.exists()) {
                // The mkdirs result is not checked; the directory is returned either way.
                logDir.mkdirs();
            }
            return logDir;
        } else {
            return context.getDir("lg", Context.MODE_PRIVATE);
        }

    }

    public static void initLogger(boolean debug) {
        final String deviceName = DeviceInfo.getDeviceName();
        // An empty device name gives the tag "CloudGame"; a name X gives "CloudGame_X".
        final String logTag = (TextUtils.isEmpty(deviceName) ? "CloudGame" : ("CloudGame_" + deviceName));
        Logger.debugMode = debug;
        Logger.open(
                getXlogDir(Enhance.getApp()),
                getLogDir(Enhance.getApp()).getAbsolutePath(),
                logTag
        );
    }

    /**
     * LogUploader checks the request and runs the upload on a worker thread, so this returns
     * before any file is sent.
     */
    public static void uploadLog(String userId, long startTime, long endTime, String tmpToken) {
       UploadLogMessage request = new UploadLogMessage();
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setToken(tmpToken);
        request.setUserId(userId);
        LogUploader logUploader = new LogUploader();
        logUploader.handleUploadRequest(request);
    }
}
