/*
 * Collects analytics events, client errors and playing-state lists and sends them over HTTP from
 * one background handler thread that start creates. Before start the handler is null, so reports
 * are not sent. Each event merges cached common and device parameters, values from setValue and
 * the caller's parameters into one JSON object with an extra_data section. Urgent events are
 * posted at once and written to an encrypted cache file only on failure. Other events are written
 * to that file, and the file is uploaded as one batch at most once per 120 seconds. Headers and
 * cached parameters change only in the constructor and reloadAccount.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.quavino.gaming.hex.DeviceUtils;
import com.quavino.gaming.hex.MessagePriority;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 日志上报策略
 * 1、紧急上报：立即发送，发送失败时写入本地缓存
 * 2、普通上报：先写入本地缓存，距上次同步超过120秒时批量上报，成功后删除缓存；累计失败两次则丢弃缓存
 * </p>
 */
public final class ReporterImpl implements Reporter {

    /**
     * Also used by the two playing-status logger callbacks.
     */
    public static final String TAG = "ReporterImpl";

    private final String threadName = "ReporterThread";

    /**
     * Account auth headers, used only for playing-state reports.
     */
    private Map<String, String> playHeaders;
    /**
     * Headers for urgent sends and batch syncs; each request reads the field when it is built, so
     * reloadAccount affects only later requests.
     */
    private Map<String, String> reportHeaders;
    /**
     * Reused by reportEvent until reloadAccount rebuilds them, so one unique_id is shared by every
     * event until then.
     */
    private Map<String, Object> cachedCommonParams;
    private Map<String, Object> cachedDeviceParams;
    /**
     * Raw account id; it may be empty, which getUserId returns as null.
     */
    private String cachedUserId;
    /**
     * Both are set once in start; a null handler is how reports made before start are skipped.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Milliseconds of the last sync trigger; it starts at zero, so the first check is always due.
     */
    private long lastSyncTime;
    /**
     * Extra fields copied into every event's extra_data, where caller params with the same key
     * replace them.
     */
    private final Map<String, Object> values = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * 是否尚未启动
     */
    private volatile boolean idle;

    /**
     * 上报失败次数，达到2次时丢弃本次缓存
     */
    private volatile int failCount = 0;

    /**
     * The only keys ActionKeyChecker allows in the common part of an event; every key that
     * buildCommonParams and reportEvent put there is in this list.
     */
    private static final String[] COMMON_ACTION_KEYS = new String[]{"project", "event", "action",
            "user_id", "create_time", "channel", "platform", "game_id", "vip",
            "ctcode", "register_time", "secret", "timestamp", "unique_id",
            "source", "m_pay_uid", "gas_aid"};


    /**
     * Only the headers are loaded here; no thread is started.
     */
    public ReporterImpl() {
        final AppConfig instance = AppConfig.getInstance();
        final AccountInfo account = instance.getAccount();
        playHeaders = account.getAuthHeaders();
        reportHeaders = account.getCommonHeaders();
        idle = true;
    }

    /**
     * 批量上报本地缓存
     */
    private final Runnable syncTask = () -> {
        Logger.info(TAG, "mSyncCycle " + failCount);
        // Runs on the handler thread: uploadCached reads the shared cache file and passes its
        // entries and path to onUpload, which runs the request directly rather than posting it.
        EncryptedReportCache.ReportCacheStore.uploadCached(buildCachePath("user_v2"),
                new EncryptedReportCache.ReportUploadDelegate() {
                    /**
                     * 批量上报缓存，上报成功后删除文件
                     */
                    @WorkerThread
                    @Override
                    public void onUpload(final List<EncryptedReportCache> cacheList,
                            @NonNull final String filePath)
                            throws JSONException {
                        final JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < cacheList.size(); i++) {
                            final EncryptedReportCache cache = cacheList.get(i);
                            final String data = cache.getMData();
                            // Entries without data are left out of the body but are still deleted
                            // with the rest on success.
                            if (data != null) {
                                jsonArray.put(new JSONObject(data));
                            }
                        }
                        // All cached events go in one JSON array, so one response decides the fate
                        // of the whole batch.
                        new HttpRequest<ApiResult>(
                                "https://" + ApiGetter.getBehaviorHost()) {
                            {
                                this.body = jsonArray.toString();
                                responseParser = (StringCallback) result -> {
                                    Logger.info(TAG, "mSyncCycle finish: " + result);
                                    /**
                                     * 清空缓存（直接删除文件）
                                     */
                                    for (EncryptedReportCache cache : cacheList) {
                                        cache.delete(filePath);
                                    }
                                };
                                rawResponseHandler = (CacheWriter) result -> {
                                    Logger.info(TAG, "mSyncCycle fail: " + result);
                                    /**
                                     * 错误次数++
                                     */
                                    failCount++;
                                    /**
                                     * 如果达到最大错误次数，直接删除文件
                                     */
                                    if (failCount >= 2) {
                                        // A success never resets failCount, so failures count
                                        // across cycles. Example: fail (1), succeed (still 1),
                                        // then a later batch fails (2), so it is deleted and the
                                        // count returns to 0.
                                        failCount = 0;
                                        for (EncryptedReportCache cache : cacheList) {
                                            cache.delete(filePath);
                                        }
                                        Logger.warn(TAG, "fail too much time, give it up!");
                                    }
                                    return true;
                                };
                                // Read when the sync runs, so an earlier reloadAccount is picked
                                // up.
                                headers = reportHeaders;
                            }
                        }.run();
                    }
                });
    };

    @Override
    public boolean isIdle() {
        return idle;
    }

    /**
     * 设置通用参数
     */
    private Map<String, Object> buildCommonParams(boolean needCache) {
        // With needCache the first map built is returned as it is, so callers must copy it before
        // adding per-event keys, as reportEvent does.
        if (needCache
                && cachedCommonParams != null) {
            return cachedCommonParams;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("project", "cg");
        params.put("channel", ChannelUtils.getChannel());
        params.put("platform", SystemUtils.getConfigValue());
        // user_id is left out when the account has none; reportEvent adds it again if an id exists
        // later.
        final String userId = getUserId(true);
        if (userId != null) {
            params.put("user_id", userId);
        }
        params.put("secret", ApiGetter.getBehaviourSecret());
        params.put("source", "client");
        params.put("unique_id", UUID.randomUUID().toString());
        params.put("event", "behavior");
        // Replaces the project value put above; only this one stays in the map.
        params.put("project", ApiGetter.getBehaviourProject());
        final AppConfig instance = AppConfig.getInstance();
        final AccountInfo account = instance.getAccount();
        params.put("m_pay_uid", account.getMPayUid());
        params.put("gas_aid", account.getGasId());
        // Stored even when needCache is false, which is how reloadAccount refreshes the cache.
        cachedCommonParams = params;
        return params;
    }

    /**
     * 设备相关参数
     */
    private Map<String, Object> buildDeviceParams(boolean needCache) {
        // Cached the same way; device is model, product, brand and SDK level joined by commas.
        if (needCache
                && cachedDeviceParams != null) {
            return cachedDeviceParams;
        }
        final Context app = NApiHelper.getAppContext();
        final Map<String, Object> params = new HashMap<>();
        params.put("ver", AppInfoUtils.getVersionName());
        params.put("udid", DeviceUtils.getUniqueDeviceId());
        params.put("android_id", CommonExtKt.nullToEmpty(DeviceUtils.getSystemId(app)));
        params.put("device", DeviceUtils.getDeviceModel() + "," + Build.PRODUCT + ","
                + Build.BRAND + "," + Build.VERSION.SDK_INT);
        params.put("log_src", "client");
        cachedDeviceParams = params;
        return params;
    }

    /**
     * An empty cached id is re-read from the account even when needCache is true, so an id that
     * appears after login is found without reloadAccount.
     */
    private String getUserId(boolean needCache) {
        if (needCache
                && !TextUtils.isEmpty(cachedUserId)) {
            return cachedUserId;
        }
        final AppConfig instance = AppConfig.getInstance();
        cachedUserId = instance.getAccount().userId;
        return TextUtils.isEmpty(cachedUserId) ? null : cachedUserId;
    }

    /**
     * 距上次同步超过120秒时投递同步任务
     */
    private void postSyncIfDue() {
        final long time = System.currentTimeMillis();
        // Example: last sync at 1,000,000 ms and now 1,100,000 gives 100,000, which is not over
        // 120,000, so nothing is posted. The timer also advances when handler is null, though no
        // sync is posted.
        if (time - lastSyncTime > 120L * 1000L) {
            lastSyncTime = time;
            if (handler != null) {
                handler.post(syncTask);
            }
        }
    }

    @Override
    public void reportError(int code, Map<String, ?> params) {
        final Map<String, Object> errorParams;
        // The caller's map is copied and left unchanged; sdk, code, logtime and uid then replace
        // caller keys of the same name.
        if (params == null) {
            errorParams = new HashMap<>();
        } else {
            errorParams = new HashMap<>(params);
        }
        errorParams.put("sdk", "apk");
        errorParams.put("code", code);
        errorParams.put("logtime", System.currentTimeMillis());
        final String userId = getUserId(true);
        if (userId != null) {
            errorParams.put("uid", userId);
        }
        final String body = JsonUtils.toJson(errorParams);
        // Posted to the handler thread and skipped before start; failures reach the silent
        // callback set by ClientErrorRequest.
        if (handler != null) {
            handler.post(new ClientErrorRequest(body,
                            AppConfig.getInstance().getConfig()
                                    .buildUrl("/api/v2/client-errors")
                    )
            );
        }
    }

    @Override
    public void reportWithParams(@NonNull String action,
            Map<String, ?> params) {
        // Always NORMAL, so the event goes to the cache file rather than being sent at once.
        reportEvent(MessagePriority.NORMAL, action, params);
    }

    @Override
    public void reloadAccount() {
        final AppConfig instance = AppConfig.getInstance();
        final AccountInfo account = instance.getAccount();
        playHeaders = account.getAuthHeaders();
        reportHeaders = account.getCommonHeaders();
        // needCache false overwrites both caches and the user id, which also gives later events a
        // new unique_id.
        buildCommonParams(false);
        buildDeviceParams(false);
        getUserId(false);
    }

    @Override
    public void reportAction(@NonNull String action) {
        reportEvent(MessagePriority.NORMAL, action, null);
    }

    /**
     * 事件上报
     */
    @Override
    public void reportEvent(@NonNull MessagePriority priority,
            @NonNull String action,
            @Nullable Map<String, ?> params) {
        // A copy, because the cached map is shared by all events and must not keep this event's
        // timestamp and action.
        final HashMap<String, Object> commonParams = new HashMap<>(buildCommonParams(true));
        commonParams.put("timestamp", System.currentTimeMillis());
        commonParams.put("action", action);
        // Read again because the cached common map may have been built before the account had an
        // id.
        final String userId = getUserId(true);
        if (userId != null) {
            commonParams.put("user_id", userId);
        }
        // Later puts win: device params, then setValue values, then logtime, then the caller's
        // params, so a caller key ver replaces the app version.
        final HashMap<String, Object> customParams = new HashMap<>(buildDeviceParams(true));
        customParams.putAll(values);
        customParams.put("logtime", System.currentTimeMillis());
        if (params != null) {
            customParams.putAll(params);
        }
        final JSONArray array = new JSONArray();
        final Object commonJson;
        try {
            commonJson = JsonUtils.toJsonValue(commonParams);
        } catch (JSONException e) {
            // rethrow throws the checked JSONException as it is, without a throws clause here.
            throw rethrow(e);
        }
        // If the common map does not convert to a JSON object, nothing is reported.
        final JSONObject baseJson = commonJson instanceof JSONObject ? (JSONObject) commonJson : null;
        if (baseJson != null) {
            try {
                baseJson.put("extra_data", JsonUtils.toJsonValue(customParams));
            } catch (JSONException e) {
                throw rethrow(e);
            }
            array.put(baseJson);
            // Handed to NApiHelper.runIfDebug; the checker throws if a caller param repeats a
            // common key such as timestamp.
            NApiHelper.runIfDebug(new ActionKeyChecker(commonParams, customParams));
            // Only URGENT sends at once; any other priority takes the cache path.
            if (MessagePriority.URGENT == priority) {
                /**
                 * 上报到行为日志
                 */
                if (handler != null) {
                    final HttpRequest<ApiResult> req = new HttpRequest<ApiResult>(
                            "https://"
                                    + ApiGetter.getBehaviorHost()
                    ) {
                        {
                            this.body = array.toString();
                            /**
                             * 如果消息发送失败，缓存到本地文件
                             */
                            rawResponseHandler = (CacheWriter) reason -> {
                                Logger.info(TAG, "urgent action'" + action + "':"
                                        + "fail " + reason);
                                // Only this event's object is cached, not the array, because
                                // syncTask wraps cached entries into its own batch array.
                                new EncryptedReportCache()
                                        .fromData(baseJson.toString())
                                        .save(buildCachePath("user_v2"));
                                return true;
                            };
                            responseParser = (StringCallback) result -> {
                                Logger.info(TAG, "urgent action'" + action + "': " + result);
                            };
                            headers = reportHeaders;
                        }
                    };
                    // Posted rather than run here, so the send happens on the handler thread in
                    // queue order.
                    handler.post(req);
                }
            } else {
                /**
                 * 缓存到本地，异步上报
                 */
                if (handler != null) {
                    // The write and the due check run in order on the handler thread, so any sync
                    // queued here runs after this event is written.
                    handler.post(() -> {
                        new EncryptedReportCache()
                                .fromData(baseJson.toString())
                                .save(buildCachePath("user_v2"));
                        /**
                         * 检查一下缓存数据是否需要上报
                         */
                        postSyncIfDue();
                    });
                }
            }
        }
    }

    /**
     * @param args 如果是一个，key为text写入
     *             如果是偶数个，从0开始每2个为一组，组成key-value写入
     *             其他奇数个用逗号拼接后以text写入，调试模式下直接抛出异常
     */
    @Override
    public void reportKeyValues(@NonNull final String action, @NonNull final String... args) {
        final Map<String, Object> params;
        final MessagePriority priority;
        // Every branch uses NORMAL. Example: ("a","1","b","2") gives {a=1, b=2}; ("x") gives
        // {text=x}; ("x","y","z") throws in debug, otherwise gives {text=x,y,z}.
        if (args.length == 0) {
            params = null;
            priority = MessagePriority.NORMAL;
        } else if (args.length == 1) {
            params = new HashMap<>();
            params.put("text", args[0]);
            priority = MessagePriority.NORMAL;
        } else if (args.length % 2 == 0) {
            params = new HashMap<>();
            // Pairs are taken in order, so a repeated key keeps its last value.
            for (int i = 0; i < args.length / 2; i++) {
                params.put(args[2 * i], args[2 * i + 1]);
            }
            priority = MessagePriority.NORMAL;
        } else {
            final AppConfig instance = AppConfig.getInstance();
            if (instance.debug) {
                throw new IllegalArgumentException("fail to report ,"
                        + "please check your params");
            }
            params = new HashMap<>();
            params.put("text", TextUtils.join(",", args));
            priority = MessagePriority.NORMAL;
        }
        reportEvent(priority, action, params);
    }

    @Override
    public void reportPlayingState(final ArrayList<HashMap<String, Object>> state) {
        // The host is read on the caller's thread; building the body, clearing the list and
        // sending happen later on the handler thread.
        final String netwHost = ApiGetter.getNetworkHost();
        if (handler != null) {
            handler.post(() -> new HttpRequest<String>("https://" + netwHost) {
                {
                    try {
                        this.body = JsonUtils.toJsonArray(
                                state
                        ).toString();
                        // Clearing comes after serialising, so if that fails the list keeps its
                        // entries and the request goes with no body.
                        state.clear();
                    } catch (Throwable ignore) {
                        // 序列化失败时不带body上报
                    }
                    headers = playHeaders;
                    errorCallback = ReportFailLogger.INSTANCE;
                    responseParser = ReportSuccessLogger.INSTANCE;
                }
            }.run());
        }
    }

    @Override
    public void setValue(String key, Object value) {
        // A null value removes the key, because ConcurrentHashMap rejects null values; a null key
        // would throw in either branch.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void start() {
        Logger.info(TAG, "start, " + idle);
        // Later calls return here once idle is false; the first queued task is a sync check, which
        // is due because lastSyncTime starts at zero.
        if (!idle) {
            return;
        }
        handlerThread = new HandlerThread(threadName, Thread.MAX_PRIORITY);
        handlerThread.start();
        final Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
        handler.post(this::postSyncIfDue);
        // idle is cleared only after the handler exists.
        idle = false;
    }

    /**
     * Builds <filesDir>/ncg_report/<fileName>; every caller passes user_v2, so urgent failures,
     * normal events and syncs share one file.
     */
    private String buildCachePath(String fileName) {
        final Context app = NApiHelper.getAppContext();
        return app.getFilesDir().getAbsolutePath() + File.separator
                + "ncg_report" + File.separator + fileName;
    }

    /**
     * 原样抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is needed while
        // the original checked exception is thrown; the return type lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

    /**
     * 此类校验用来避免key的问题：
     * commonParams只能包含通用key，customParams不能与commonParams有重复的key
     */
    private static final class ActionKeyChecker implements Runnable {
        final HashMap commonParams;
        final HashMap customParams;

        ActionKeyChecker(HashMap commonParams, HashMap customParams) {
            this.commonParams = commonParams;
            this.customParams = customParams;
        }

        @Override
        public void run() {
            for (Object o : commonParams.entrySet()) {
                final Map.Entry entry = (Map.Entry) o;
                final Object key = entry.getKey();
                // First rule: any common key outside COMMON_ACTION_KEYS throws.
                if (!java.util.Arrays.asList(COMMON_ACTION_KEYS).contains(key)) {
                    throw new IllegalArgumentException("not commonActionKey! "
                            + "please double check!");
                }
            }
            for (Object o : customParams.entrySet()) {
                final Map.Entry entry = (Map.Entry) o;
                final Object key = entry.getKey();
                // Second rule: an extra_data key equal to a common key throws, which covers device
                // params, setValue values and caller params alike.
                if (commonParams.containsKey(key)) {
                    throw new IllegalArgumentException("double key! "
                            + "please double check!");
                }
            }
        }
    }
}
