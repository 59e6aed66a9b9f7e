/*
 * Streams a file to the upload endpoint in 8 KB chunks over one POST, reporting progress after
 * each chunk, then reads the whole response and passes its url to onSuccess. A non-2xx status or
 * any exception ends in onError instead. The connection is disconnected on every path, and all
 * callbacks run on the caller's thread.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads files of one project to the file store on the API server: the file's bytes are POSTed
 * to /fp/{project}/upload with the upload token, and the answer's "url" is where the file now
 * lives. Runs on the calling thread (LogUploader calls it from a worker).
 */
public final class FilePicker {

    public interface Callback {
        void onSuccess(String filePath, String src);

        void onProgress(String filePath, int percent);

        void onError(String filePath, int errCode, String errMsg);
    }

    private final String project;

    /**
     * isBlueFp picks between the two stores of a project; one store serves both here.
     */
    public FilePicker(String project, boolean isBlueFp) {
        this.project = project;
    }

    public void upload(String filePath, String token, Callback callback) {
        HttpURLConnection connection = null;
        try {
            File file = new File(filePath);
            connection = (HttpURLConnection) new URL(UrlBuilder.build("/fp/%s/upload", project)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-Fp-Token", token);
            connection.setRequestProperty("X-File-Name", file.getName());
            // At least 1, so an empty file doesn't divide by zero; such a file gets no progress
            // report, since the loop never runs.
            long size = Math.max(file.length(), 1);
            long sent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // For a 20000-byte file: 8192 bytes give 40%, 16384 give 81%, and 20000 give
                    // 100%.
                    callback.onProgress(filePath, (int) (sent * 100 / size));
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200-299 goes to onError with the HTTP code and reason phrase.
            if (code / 100 != 2) {
                callback.onError(filePath, code, connection.getResponseMessage());
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            // A body without "url" gives an empty src; a body that isn't JSON throws and lands in
            // the catch.
            callback.onSuccess(filePath, new JSONObject(body.toString("UTF-8")).optString("url"));
        } catch (Exception e) {
            // Failures that carry no HTTP status, including I/O and JSON errors, report -1 with
            // the exception's text.
            callback.onError(filePath, -1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
