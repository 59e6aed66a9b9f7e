/*
 * Builds and runs one HTTP call with HttpURLConnection. Callers set params, headers and callbacks
 * on the UI thread, then submit hands the object to the HttpClientHolder pool. There run opens the
 * connection, writes the JSON body (codec-encoded for /api/v2 URLs), reads the response and routes
 * it. A success goes through parseResponse, which parses into T and posts responseCallback to the
 * main thread. HTTP errors, thrown exceptions and bodies that fail to parse all end in
 * deliverResult with an error code, most often 9000. The cancelled flag stops run itself, while
 * the owner-bound cancelToken only stops delivery.
 */
package com.netease.cloudgame.tv.support;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTPS request, run on a worker thread; results reach callbacks through HttpClientHolder.post
 * unless the request is cancelled.
 */
public abstract class HttpRequestBase<T> implements Runnable {
    private static final String TAG = "SimpleHttp";

    /**
     * Tested by isCancelled before each delivery; this is separate from the cancelled flag that
     * run checks.
     */
    protected volatile Cancellable cancelToken;
    /**
     * Set by markCancelled or cancel from any thread. run reads it before connecting and again
     * after reading a success body; the error-body path never reads it.
     */
    private volatile boolean cancelled = false;

    /**
     * Read once at construction, so changing the codec in HttpConfig later does not affect
     * requests already built.
     */
    protected final StringCodec cipher;
    /**
     * 请求Url
     */
    protected final String url;

    /**
     * HttpClientHolder.cookie returns null, so this stays null and no Cookie header is sent.
     */
    protected final String cookie;
    /**
     * 请求头
     */
    @Nullable
    protected Map<String, String> headers;
    /**
     * Applied last in run, so its entries override both the built-in headers and the headers map.
     */
    protected Map<String, String> extraHeaders;
    /**
     * 请求方法
     */
    protected final String method;
    /**
     * 请求的参数
     */
    protected final Map<String, Object> params;
    /**
     * Recomputed in run from the final URL, so a value set before submit is overwritten.
     */
    protected boolean isApiV2;
    protected int readTimeout;
    /**
     * Holds a raw body for requests without params. run replaces it with the params JSON when any
     * params exist, then with its encoded form for v2 URLs.
     */
    protected String body;
    /**
     * 请求回调
     */
    @Nullable
    protected ApiCallback<T> responseCallback;

    @Nullable
    protected ErrorCallback errorCallback;

    /**
     * 响应内容解析自定义输出
     */
    @Nullable
    protected StringCallback responseParser;
    /**
     * 原始数据拦截
     */
    @Nullable
    protected CacheWriter rawResponseHandler;

    /**
     * Affects only success bodies; error bodies are always joined without line breaks.
     */
    protected boolean keepNewlines;
    /**
     * 请求开始时间
     */
    private final long startTime;
    /**
     * 响应类型
     */
    private final Type responseType;

    /**
     * Set by run once a connection is opened and cleared in its finally block; cancel reads it to
     * disconnect.
     */
    private HttpURLConnection connection;

    /**
     * Takes cipher, cookie and a copy of the default headers at construction, not at run time.
     * Settings changed between construction and submit are therefore not seen by this request.
     */
    HttpRequestBase(String url, String method) {
        cipher = HttpClientHolder.instance().cipher();
        cookie = HttpClientHolder.instance().cookie();
        params = new HashMap<>();
        isApiV2 = false;
        // Read timeout in milliseconds; the connect timeout is always 5000 ms.
        readTimeout = 5000;
        body = null;
        responseParser = null;
        rawResponseHandler = null;
        keepNewlines = false;
        startTime = System.currentTimeMillis();
        headers = HttpClientHolder.instance().defaultHeaders();
        extraHeaders = null;
        this.url = url;
        this.method = method;
        // Takes T from a subclass like Foo extends HttpRequestBase<Bar>; an instance with no concrete
        // type argument falls back to Object.
        Type superType = getClass().getGenericSuperclass();
        // Only the direct superclass is checked. If class Baz extends Foo and Foo extends
        // HttpRequest<Bar>, Baz sees Foo, which has no type argument, so Baz gets Object.
        if (superType instanceof ParameterizedType) {
            responseType = ((ParameterizedType) superType).getActualTypeArguments()[0];
        } else {
            responseType = Object.class;
        }
    }

    /**
     * Same as the other constructor, except that responseType is given here instead of being read
     * from the class. It is package-private, so only classes in this package can call it.
     */
    HttpRequestBase(String url, String method, Type rspType) {
        cipher = HttpClientHolder.instance().cipher();
        cookie = HttpClientHolder.instance().cookie();
        params = new HashMap<>();
        isApiV2 = false;
        readTimeout = 5000;
        body = null;
        responseParser = null;
        rawResponseHandler = null;
        keepNewlines = false;
        startTime = System.currentTimeMillis();
        headers = HttpClientHolder.instance().defaultHeaders();
        extraHeaders = null;
        this.url = url;
        this.method = method;
        this.responseType = rspType;
    }

    /**
     * HttpURLConnection rejects methods missing from its static list, so PATCH is added to it by
     * reflection; a runtime without that field is left unchanged.
     */
    private static void enablePatchMethod(String... optionalMethods) {
        try {
            Field methodsField = HttpURLConnection.class.getDeclaredField("methods");
            // Clearing FINAL in the Field's own modifiers is what lets set() below replace the
            // static array.
            Field modifiersField = Field.class.getDeclaredField("modifiers");
            modifiersField.setAccessible(true);
            modifiersField.setInt(methodsField, methodsField.getModifiers() & ~Modifier.FINAL);
            methodsField.setAccessible(true);
            // The field is static, so get(null) reads it without an instance.
            String[] oldMethods = (String[]) methodsField.get(null);
            if (oldMethods == null) {
                return;
            }
            // A LinkedHashSet keeps the existing order and does not add PATCH twice.
            Set<String> methodSet = new LinkedHashSet<>(Arrays.asList(oldMethods));
            methodSet.addAll(Collections.singletonList("PATCH"));
            String[] newMethods = methodSet.toArray(new String[0]);
            // The change applies to the whole process and to every later connection. A second call
            // finds PATCH already present and leaves the contents the same.
            methodsField.set(null, newMethods);
        } catch (NoSuchFieldException ignored) {
        } catch (Throwable ex) {
            // Any other failure is only reported. setRequestMethod may then reject PATCH, and
            // run's catch block turns that into error 9000.
            Logger.report(ex);
        }
    }

    /**
     * Wraps the stack trace as {"exception": "..."} to use as the error data. With no exception
     * the data is null.
     */
    private JSONObject buildErrorJson(@Nullable Throwable ex) {
        if (ex == null) {
            return null;
        }
        JSONObject err = new JSONObject();
        try {
            err.put("exception", Logger.stackTraceString(ex));
        } catch (Throwable ignored) {
        }
        return err;
    }

    /**
     * Every failure ends here. It logs the elapsed time, stops if the owner token is cancelled,
     * lets the global handler look at the error, then writes the raw body or posts errorCallback
     * to the main thread.
     */
    private void deliverResult(final int errcode, final String errmsg, @Nullable final JSONObject errdata, String originBody) {
        Logger.error(TAG, "__end->" + (System.currentTimeMillis() - startTime) + "ms", url, originBody);
        // Checks the cancel token, not the cancelled flag, so a request stopped by cancel() still
        // reaches the error path here.
        if (isCancelled()) {
            Logger.warn(TAG, url, "invalid request, cancel it", errcode, errmsg);
            return;
        }
        // The global handler sees every error, and the error callback still runs after it.
        if (HttpClientHolder.instance().handleGlobalError(errcode, errmsg, errdata, originBody, this)) {
            Logger.warn(TAG, url, "global error code,handle by default", errcode, errmsg);
        }
        // With a raw handler, errors bypass errorCallback and the raw body is written on the
        // calling thread.
        if (rawResponseHandler != null) {
            // 直接回调string
            rawResponseHandler.write(originBody);
        } else {
            HttpClientHolder.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because the owner may be destroyed between
                    // posting and running.
                    if (isCancelled()) {
                        Logger.info(TAG, url, "skipping");
                    } else if (errorCallback != null) {
                        errorCallback.onError(errcode, errmsg, errdata);
                    } else {
                        Logger.error(TAG, url, String.format(Locale.US, "%s[错误#%s]", errcode, errmsg));
                    }
                }

                @Override
                @NonNull
                public String toString() {
                    return url + errcode + errmsg + errorCallback;
                }
            });
        }
    }

    /**
     * Always uses the default message, whatever the code. The exception, if any, goes into the
     * data, not into the message.
     */
    private void onNetworkError(final int errcode, @Nullable final Throwable ex, String body) {
        deliverResult(errcode, "网络异常，请稍后重试", buildErrorJson(ex), body);
    }

    /**
     * Sets only the flag and does not disconnect. A run that has not started reports 9000 at once.
     * A run that is reading a success body reports 9000 after the read instead of parsing it. An
     * error response is still delivered as usual.
     */
    @AnyThread
    public final void markCancelled() {
        cancelled = true;
    }

    /**
     * Also disconnects an open connection, so a blocked call can end early. run then reports 9000
     * through its catch block or its check after the read.
     */
    public final void cancel() {
        cancelled = true;
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Throwable ex) {
            Logger.report(ex);
        }
    }

    @WorkerThread
    private void parseErrorBody(String eBody) {
        // Error bodies that are empty, not JSON or lacking errcode report code 9000 with the
        // default message.
        int errcode = 9000;  // default to network error
        String errmsg = "网络异常，请稍后重试";
        JSONObject errdata = null;
        if (!TextUtils.isEmpty(eBody)) {
            try {
                JSONObject jsonResult = new JSONObject(eBody);
                // getInt throws when errcode is missing or not a number, which keeps all three
                // defaults; e.g. {"msg":"x"} gives 9000. With {"errcode":401,"errmsgcn":"x"} the
                // result is code 401, message "x" and null data.
                errcode = jsonResult.getInt("errcode");
                errmsg = jsonResult.optString("errmsgcn", "网络异常，请稍后重试");
                errdata = jsonResult.optJSONObject("data");
            } catch (Throwable ex) {
                Logger.trace(TAG, ex);
            }
        }
        deliverResult(errcode, errmsg, errdata, eBody);
    }

    /**
     * With no token set, delivery is never stopped here; the cancelled flag is not checked.
     */
    private boolean isCancelled() {
        return cancelToken != null && cancelToken.isCancelled();
    }

    /**
     * 把响应内容转化为Bean
     */
    @WorkerThread
    private void parseResponse(final String body) throws JsonSyntaxException {
        if (isCancelled()) {
            Logger.warn(TAG, url, "invalid request, cancel it");
            return;
        }
        // A parser receives the body on the worker thread, and responseCallback is skipped.
        if (responseParser != null) {
            // 直接回调string的parser
            responseParser.onResult(body);
            return;
        }

        final T result;
        try {
            // Parse failures are caught here and reported as 9000, with the stack trace in the
            // data.
            result = HttpClientHolder.instance().parseJson(body, responseType);
        } catch (Throwable ex) {
            Logger.error(TAG, url, "INVALID RESPONSE", body);
            onNetworkError(9000, ex, body);
            return;
        }

        // A body that parses to null is reported as error 9000, not as success.
        if (result != null) {
            HttpClientHolder.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.info(TAG, "__end->" + (System.currentTimeMillis() - startTime) + "ms", url);
                        if (isCancelled()) {
                            Logger.warn(TAG, url, "skipping");
                            return;
                        }
                        // With no responseCallback, a successful result is dropped without any
                        // notice.
                        if (responseCallback != null) {
                            responseCallback.onSuccess(result);
                        }
                    } catch (Throwable ex) {
                        // An exception thrown by the success callback becomes an error delivery.
                        // errorCallback can therefore run after onSuccess has already started.
                        Logger.error(ex, "LogicApi crash in java(Add ResponseClass as param)?");
                        Logger.trace(TAG, ex);
                        // 把已经拿到的数据包装成异常
                        onNetworkError(9000, ex, body);
                    }
                }

                @Override
                @NonNull
                public String toString() {
                    return url + result.getClass() + responseCallback;
                }
            });
        } else {
            Logger.error(TAG, url, "INVALID RESPONSE", body);
            onNetworkError(9000, new JSONException("data is null"), body);
        }
    }

    /**
     * 从headers获取AuthToken
     */
    @NonNull
    public String getAuthToken() {
        // The headers start as a copy of the HttpConfig defaults, so the token there comes from
        // the defaults unless it was changed. E.g. "Bearer abc" gives "abc". replace removes every
        // "Bearer " in the value, not only a leading one.
        if (headers != null && headers.containsKey("Authorization")) {
            String ret = headers.get("Authorization");
            if (ret != null && !TextUtils.isEmpty(ret)) {
                // Strips only the "Bearer " prefix; a header without it is returned as is.
                return ret.replace("Bearer ", "");
            }
        }
        return "";
    }

    @NonNull
    public String getUrl() {
        return url == null ? "" : url;
    }

    @UiThread
    public final HttpRequestBase<T> setApiCallback(final RequestCallback<T> callback) {
        // Null clears both callbacks, so neither success nor errors are delivered.
        if (callback == null) {
            responseCallback = null;
            errorCallback = null;
        } else {
            // Both wrappers forward to the same RequestCallback. It gets onSuccess or onError, and
            // may get both when onSuccess throws.
            responseCallback = new ApiCallback<T>() {
                @Override
                public void onSuccess(T lr) {
                    callback.onSuccess(lr);
                }
            };
            errorCallback = new ErrorCallback() {
                @Override
                public void onError(int errcode, String errmsg, @Nullable JSONObject data) {
                    callback.onError(errcode, errmsg, data);
                }
            };
        }
        return this;
    }

    /**
     * The setters simply overwrite, so whichever of setApiCallback, setErrorCallback or
     * setResponseCallback is called last decides each callback.
     */
    @UiThread
    public final HttpRequestBase<T> setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
        return this;
    }

    @UiThread
    public final HttpRequestBase<T> setResponseCallback(ApiCallback<T> callback) {
        responseCallback = callback;
        return this;
    }

    @UiThread
    public final HttpRequestBase<T> setResponseParser(StringCallback callback) {
        responseParser = callback;
        return this;
    }

    @Override
    @WorkerThread
    public void run() {
        // Declared outside the try so that finally can close whichever stream was opened.
        BufferedReader reader = null;
        // A request cancelled before it runs still reports error 9000 with an empty body.
        if (cancelled) {
            onNetworkError(9000, null, "");
            return;
        }
        // Exact, case-sensitive match; the standard methods HttpURLConnection accepts need no
        // extra step.
        if ("PATCH".equals(method)) {
            enablePatchMethod();
        }

        HttpURLConnection localConnection = null;
        try {
            String finalUrl = url;
            // For GET the params go into the query string; below, they are also built into body,
            // but GET never writes it.
            if ("GET".equals(method) && !params.isEmpty()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (String key : params.keySet()) {
                    // String.valueOf turns a null value into "null". E.g. {page=2} appends page=2
                    // as a query parameter, and with several keys the order follows the HashMap.
                    builder.appendQueryParameter(key, String.valueOf(params.get(key)));
                }
                finalUrl = builder.build().toString();
            }
            localConnection = (HttpURLConnection) new URL(finalUrl).openConnection();
            // Stored so cancel() from another thread can disconnect the request in progress.
            connection = localConnection;  // make it cancellable
            localConnection.setRequestMethod(method);
            localConnection.setReadTimeout(readTimeout);
            localConnection.setConnectTimeout(5000);

            if (!params.isEmpty()) {
                // Any params replace a body set earlier.
                body = HttpClientHolder.instance().buildQuery(params);
            }
            // A substring test on the whole final URL: any URL containing /api/v2 uses the codec.
            isApiV2 = finalUrl.contains("/api/v2");
            Logger.info(TAG, "__req->" + url, body, method);
            // Encryption happens after logging, so the log shows the plain body.
            if (isApiV2 && cipher != null) {
                body = cipher.encode(body);
            }

            // Turning null into an empty string lets the TextUtils.isEmpty check below skip
            // writing.
            if (body == null) {
                body = "";
            }

            // Octet-stream only when the cipher is present and enabled; otherwise JSON.
            if (isApiV2
                    && cipher != null
                    && cipher.isEnabled()) {
                localConnection.setRequestProperty("Content-Type", "application/octet-stream");
            } else {
                localConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            }
            if (!TextUtils.isEmpty(cookie)) {
                localConnection.setRequestProperty("Cookie", cookie);
            }
            localConnection.setRequestProperty("Accept", "application/json");
            localConnection.setRequestProperty("X-Channel", HttpClientHolder.instance().channel());
            // Custom headers are set after the defaults, so a matching key overrides them;
            // extraHeaders override both.
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    localConnection.setRequestProperty(key, headers.get(key));
                }
            }
            if (extraHeaders != null && !extraHeaders.isEmpty()) {
                for (String key : extraHeaders.keySet()) {
                    localConnection.setRequestProperty(key, extraHeaders.get(key));
                }
            }
            // Only GET skips the body; any other method writes it when it is non-empty.
            // setDoOutput must come before getOutputStream.
            if (!"GET".equals(method) && !TextUtils.isEmpty(body)) {
                OutputStream wrOutput;
                localConnection.setDoOutput(true);
                wrOutput = localConnection.getOutputStream();
                // Sent as UTF-8, to match the charset named in the JSON Content-Type.
                wrOutput.write(body.getBytes("UTF-8"));
                wrOutput.flush();
                wrOutput.close();
            }
            // Blocks until the status arrives, within the timeouts. A timeout throws and ends in
            // the catch block as 9000.
            int code = localConnection.getResponseCode();
            Logger.info(TAG, url, body, method, "responseCode:", code);
            // Response Data.
            if (code >= 200 && code < 400) {
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                reader = new BufferedReader(new InputStreamReader(localConnection.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    // Lines are joined without line breaks unless keepNewlines is set.
                    if (keepNewlines) {
                        sb.append("\n");
                    }
                }
                String result = sb.toString();
                if (isApiV2 && cipher != null) {
                    result = cipher.decode(result);
                }
                Logger.info(TAG, "__http->" + (System.currentTimeMillis() - startTime) + "ms," + url, result);
                // A cancel during the read turns the response into error 9000.
                if (cancelled) {
                    onNetworkError(9000, null, "");
                } else {
                    parseResponse(result);
                }
            } else {
                // If the server sends no error body, getErrorStream returns null and the reader
                // throws. The catch block then reports 9000 instead of the server's code.
                reader = new BufferedReader(new InputStreamReader(localConnection.getErrorStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Logger.info(TAG, "__http->" + (System.currentTimeMillis() - startTime) + "ms," + url, body, sb);
                String eBody = sb.toString();
                if (isApiV2 && cipher != null) {
                    eBody = cipher.decode(eBody);
                }
                // The cancelled flag is not checked on this path; only the owner token can stop
                // this error from being delivered.
                parseErrorBody(eBody);
            }
        } catch (Throwable ex) {
            // Anything thrown above ends here: connection failures, timeouts, a disconnect from
            // cancel, codec errors. All report 9000 with the stack trace and an empty body.
            Logger.trace(TAG, ex);
            onNetworkError(9000, ex, "");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (localConnection != null) {
                localConnection.disconnect();
            }
            // Cleared on every path, so a later cancel() has nothing to disconnect.
            connection = null;
        }
    }

    /**
     * Add a param.
     *
     * @param key   Name of the param
     * @param value value of the param
     */
    @UiThread
    public HttpRequestBase<T> addParam(final String key, Object value) {
        // Stored in a HashMap, so a repeated key keeps its last value and insertion order is lost.
        params.put(key, value);
        return this;
    }

    /**
     * Start to run Http request.
     */
    @UiThread
    public final HttpRequestBase<T> submit() {
        // Returns at once, and the request runs later on a pool thread. Set params and callbacks
        // before this call.
        HttpClientHolder.enqueue(this);
        return this;
    }

    public final HttpRequestBase<T> setCancelToken(Object token) {
        // Replaces any earlier token; isCancelled follows this token.
        cancelToken = new DestroyChecker(token);
        return this;
    }

    // The names other callers use for the members above.

    public final HttpRequestBase<T> param(String key, Object value) {
        return addParam(key, value);
    }

    public final HttpRequestBase<T> putParam(String key, Object value) {
        return addParam(key, value);
    }

    public final HttpRequestBase<T> onSuccess(ApiCallback<T> callback) {
        return setResponseCallback(callback);
    }

    public final HttpRequestBase<T> setSuccessCallback(ApiCallback<T> callback) {
        return setResponseCallback(callback);
    }

    public final HttpRequestBase<T> setOnSuccess(ApiCallback<T> callback) {
        return setResponseCallback(callback);
    }

    public final HttpRequestBase<T> setSuccessListener(ApiCallback<T> callback) {
        return setResponseCallback(callback);
    }

    public final HttpRequestBase<T> onStringSuccess(StringCallback callback) {
        return setResponseParser(callback);
    }

    public final HttpRequestBase<T> setCallback(RequestCallback<T> callback) {
        return setApiCallback(callback);
    }

    public final HttpRequestBase<T> callback(RequestCallback<T> callback) {
        return setApiCallback(callback);
    }

    public final HttpRequestBase<T> onError(ErrorCallback callback) {
        return setErrorCallback(callback);
    }

    public final HttpRequestBase<T> onFailure(ErrorCallback callback) {
        return setErrorCallback(callback);
    }

    public final HttpRequestBase<T> setOnError(ErrorCallback callback) {
        return setErrorCallback(callback);
    }

    public final HttpRequestBase<T> setOnFail(ErrorCallback callback) {
        return setErrorCallback(callback);
    }

    public final HttpRequestBase<T> setErrorListener(ErrorCallback callback) {
        return setErrorCallback(callback);
    }

    /** Ties delivery to an owner (activity, fragment, view): nothing is delivered once it is gone. */
    public final HttpRequestBase<T> bindTo(Object owner) {
        return setCancelToken(owner);
    }

    public final HttpRequestBase<T> bindView(Object owner) {
        return setCancelToken(owner);
    }

    public final HttpRequestBase<T> attach(Object owner) {
        return setCancelToken(owner);
    }

    public final HttpRequestBase<T> withContext(Object owner) {
        return setCancelToken(owner);
    }

    public final HttpRequestBase<T> execute() {
        return submit();
    }

    public final HttpRequestBase<T> send() {
        return submit();
    }

    public final HttpRequestBase<T> request() {
        return submit();
    }

    public final HttpRequestBase<T> start() {
        return submit();
    }
}
