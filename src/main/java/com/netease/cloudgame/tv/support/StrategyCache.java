/*
 * request checks the cache under the lock and answers from it when an entry is still valid.
 * Otherwise it sends a request whose success first stores the result with its expiry and then
 * reaches the caller.
 */
package com.netease.cloudgame.tv.support;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The "cache" strategy of ServiceClient: a successful result is kept for expire seconds per call
 * (method, URL, params), and an identical call within that time is answered from it on the main
 * thread without a request.
 */
public final class StrategyCache {
    private final HashMap<String, Object> results = new HashMap<>();
    private final HashMap<String, Long> expiries = new HashMap<>();

    /**
     * The request sent, or null when the call was answered from the cache.
     */
    @SuppressWarnings("unchecked")
    public <T> ServiceClient.RequestCall<T> request(String url, String method, Type resultType, HashMap<String, Object> params, Callbacks.RequestCallback<T> callback, int expire) {
        // Params are keyed by their string form; for example, GET to /a with {id=1} gives the key
        // "GET /a {id=1}".
        final String key = method + " " + url + " " + params;
        synchronized (this) {
            Long expiry = expiries.get(key);
            // An expired entry is not removed; it is skipped here and overwritten by the next
            // success.
            if (expiry != null && expiry > System.currentTimeMillis()) {
                final T cached = (T) results.get(key);
                HttpClientHolder.post(() -> callback.onSuccess(cached));
                return null;
            }
        }
        ServiceClient.RequestCall<T> call = new ServiceClient.RequestCall<T>(url, method, resultType, params,
                data -> {
                    synchronized (StrategyCache.this) {
                        results.put(key, data);
                        // expire is in seconds, so 30 keeps the entry for 30000 ms. An expire of 0
                        // sets the expiry to now, which the strict check above never serves.
                        expiries.put(key, System.currentTimeMillis() + expire * 1000L);
                    }
                    callback.onSuccess(data);
                }, callback, null, null, null);
        call.submit();
        return call;
    }
}
