/*
 * Handles log-upload pushes. An UploadLogMessage push starts an UploadTask on the thread pool. The
 * task flushes xlog, lists log files in the requested time range and uploads each through the
 * shared "cgc" FilePicker. It then reports each returned URL to the server's uploaded-log
 * endpoint. With no files, it reports a placeholder URL instead. An AuthPushData push only
 * registers a no-op error listener with MappingManager.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import com.quavino.inner.core.push.data.AuthPushData;
import com.tencent.ncgmars.xlog.Log;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

public final class LogUploader implements DisconnectListener {

    private final void notifyUploadDone() {
        // NoOpResponseListener ignores every error it receives.
        MappingManager.getInstance().register(NoOpResponseListener.INSTANCE);
    }

    static final class NoOpResponseListener implements ErrorCallback {
        public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();


        @Override
        public final void onError(int code, String msg, JSONObject data) {
        }
    }

    @Override
    public void onPushMessage(PushMessage pd, String json) {
        // The two type checks are independent; only these two message types do anything.
        if (pd instanceof AuthPushData) {
            notifyUploadDone();
        }
        if (pd instanceof UploadLogMessage) {
            handleUploadRequest((UploadLogMessage) pd);
        }

    }

    /**
     * Tells the server where the log of the user's [start, end] was uploaded to (the upload job's
     * report, as an upload request's own files are reported).
     */
    public static void record(String uid, String url, long start, long end) {
        // Reaches the private static method of the nested task, which the outer class may call.
        UploadTask.postUploadResult(uid, url, start, end);
    }

    public final void handleUploadRequest(UploadLogMessage req) {
        Intrinsics.checkNotNullParameter(req, "req");
        // Requests with no user id, or that fail isValid, are logged and dropped; no task is
        // scheduled.
        if (null != req.getUserId() && req.isValid()) {
            ThreadPoolManager.INSTANCE.execute2(new UploadTask(req), null);
        } else {
            Logger.error("not valid param ResponseUploadLog", req.getUserId());
        }
    }

    static final class UploadTask implements Runnable {
        private final UploadLogMessage request;

        private static void postUploadResult(String uid, String url, long start, long end) {
            Logger.info("GlobalPush", "postUploadResult " + uid + ", " + url + ", " + start + ", " + end);
            // Empty uid or url ends the call with nothing posted.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(url)) {
                return;
            }
            AppConfig napi = AppConfig.getInstance();
            Intrinsics.checkNotNullExpressionValue(napi, "AppConfig.getInstance()");
            String url2 = napi.getConfig().buildUrl("/api/v1/uploaded-log");
            //请求参数
            new UploadRequest(url2).param("user_id", uid).param("url", url).param("begin_time", start).param("end_time", end).onSuccess(new UploadSuccessListener<>(url)).onFailure(new UploadFailureListener(url)).execute();
        }

        @Override
        public void run() {
            // Flushes buffered xlog output to disk before listing files, so the newest entries are
            // included.
            Log.appenderFlushSync(true);
            File logDir = LgInit.getLogDir(Enhance.getApp());
            Intrinsics.checkNotNullExpressionValue(logDir, "LgInit.getLogDir(Enhance.getApp())");
            ArrayList<String> files = Logger.getLogFiles(logDir.getAbsolutePath(), request.getStartTime(), request.getEndTime());
            // 没有日志文件时上报一个占位地址
            if (files.isEmpty()) {
                String uid = request.getUserId();
                AppConfig napi = AppConfig.getInstance();
                Intrinsics.checkNotNullExpressionValue(napi, "AppConfig.getInstance()");
                // The placeholder URL is the base URL plus "/LogServiceIsFine_" plus the range,
                // for example "/LogServiceIsFine_100-200" for start 100 and end 200.
                postUploadResult(uid, napi.getConfig().getBaseUrl() + "/LogServiceIsFine_" + request.getStartTime() + "-" + request.getEndTime(), request.getStartTime(), request.getEndTime());
                return;
            }
            Intrinsics.checkNotNullExpressionValue(files, "files");
            // i counts files from 0; the negative check throws if the counter wraps past
            // Integer.MAX_VALUE.
            int i = 0;
            for (String it : files) {
                int index = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                // 逐个上传日志文件
                FilePicker filePicker = FilePickerRegistry.INSTANCE.getFilePicker("cgc", true);
                Intrinsics.checkNotNullExpressionValue(it, "it");
                String token = request.getToken();
                // A null token throws before this file's upload, while uploads for earlier files
                // are already under way.
                if (token == null) {
                    Intrinsics.throwNpe();
                }
                // Each callback gets the file's position, which later shifts its reported end
                // time.
                filePicker.upload(it, token, new FilePickerCallback(i, this));
                i = index;
            }
        }

        public static final class FilePickerCallback implements FilePicker.Callback {
            final int index;


            final UploadTask task;


            FilePickerCallback(int i, UploadTask uploadTask) {
                this.index = i;
                this.task = uploadTask;
            }

            @Override
            public void onSuccess(String filePath, String src) {
                Intrinsics.checkNotNullParameter(filePath, "filePath");
                Logger.info("GlobalPush", "onSuccess url " + src);
                if (!TextUtils.isEmpty(src)) {
                    UploadTask uploadTask = this.task;
                    // The reported end time is the request's end plus the file index, so each
                    // file's report differs: with end 5000, the file at index 2 reports 5002.
                    UploadTask.postUploadResultFrom(uploadTask, UploadTask.getRequest(uploadTask).getUserId(), src, UploadTask.getRequest(this.task).getStartTime(), UploadTask.getRequest(this.task).getEndTime() + ((long) this.index));
                }
                // The local file is deleted after a successful upload even when no URL came back,
                // so it is never reported.
                new File(filePath).delete();
            }

            @Override
            public void onProgress(String filePath, int percent) {
                Intrinsics.checkNotNullParameter(filePath, "filePath");
            }

            @Override
            public void onError(String filePath, int errCode, String errMsg) {
                Intrinsics.checkNotNullParameter(filePath, "filePath");
                Logger.error("GlobalPush", "errCode " + errCode + ", errMsg " + errMsg);
                // A failed upload deletes the file too, and no result is posted.
                new File(filePath).delete();
            }
        }

        public static final class UploadRequest extends HttpRequest<ApiResult> {
            UploadRequest(String url) {
                super(url);
            }
        }

        static final class UploadSuccessListener<T> implements ApiCallback<ApiResult> {
            final String url;

            UploadSuccessListener(String str) {
                this.url = str;
            }

            @Override
            public final void onSuccess(ApiResult it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Logger.info("GlobalPush", "post upload result [" + this.url + "] success");
            }
        }


        static final class UploadFailureListener implements ErrorCallback {
            final String url;

            UploadFailureListener(String str) {
                this.url = str;
            }

            @Override
            public final void onError(int code, String msg, JSONObject data) {
                Logger.info("GlobalPush", "post upload result [" + this.url + "] failed, " + code + ", " + msg);
            }
        }


        /**
         * Static accessor the callback uses to read the task's request.
         */
        public static final UploadLogMessage getRequest(UploadTask uploadTask) {
            return uploadTask.request;
        }

        /**
         * Forwards to the static postUploadResult; obj is used only as the receiver.
         */
        public static final void postUploadResultFrom(UploadTask obj, String uid, String url, long start, long end) {
            obj.postUploadResult(uid, url, start, end);
        }


        public UploadTask(UploadLogMessage logRequest) {
            // A null request throws here, before the task can be scheduled.
            Intrinsics.checkNotNullParameter(logRequest, "req");
            this.request = logRequest;
        }
    }
}
