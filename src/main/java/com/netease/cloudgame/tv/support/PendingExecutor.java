/*
 * Merges identical requests. The first call for a key builds and submits a
 * ServiceClient.RequestCall and records it with a callback list; later calls only add their
 * callback and get the same call back. When that call succeeds or fails, finish clears both maps
 * under the lock, and every gathered callback then gets the result in the order it was added. The
 * two maps always hold the same keys.
 */
package com.netease.cloudgame.tv.support;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "pending" strategy of ServiceClient: a call identical (method, URL, params) to one still in
 * flight sends nothing and gets that request's result too.
 */
public final class PendingExecutor {
    private final HashMap<String, ServiceClient.RequestCall<?>> requests = new HashMap<>();
    private final HashMap<String, List<Callbacks.RequestCallback<?>>> waiting = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> ServiceClient.RequestCall<T> request(String url, String method, Type resultType, HashMap<String, Object> params, Callbacks.RequestCallback<T> callback, int expire) {
        // Example: method GET, url u and params {a=1} give the key "GET u {a=1}"; null params give
        // "GET u null".
        final String key = method + " " + url + " " + params;
        synchronized (this) {
            ServiceClient.RequestCall<?> inFlight = requests.get(key);
            if (inFlight != null) {
                waiting.get(key).add(callback);
                return (ServiceClient.RequestCall<T>) inFlight;
            }
            List<Callbacks.RequestCallback<?>> callbacks = new ArrayList<>();
            callbacks.add(callback);
            waiting.put(key, callbacks);
            ServiceClient.RequestCall<T> call = new ServiceClient.RequestCall<T>(url, method, resultType, params,
                    data -> {
                        for (Callbacks.RequestCallback<?> it : finish(key)) {
                            ((Callbacks.RequestCallback<T>) it).onSuccess(data);
                        }
                    },
                    (code, msg, data) -> {
                        for (Callbacks.RequestCallback<?> it : finish(key)) {
                            it.onError(code, msg, data);
                        }
                    }, null, null, null);
            // Stored before submit so that any result, even one delivered at once, finds the entry
            // to remove.
            requests.put(key, call);
            call.submit();
            return call;
        }
    }

    private synchronized List<Callbacks.RequestCallback<?>> finish(String key) {
        requests.remove(key);
        List<Callbacks.RequestCallback<?>> callbacks = waiting.remove(key);
        // An empty list, not null, when the key was already cleared, so the loops above then run
        // no callback.
        return callbacks == null ? new ArrayList<>() : callbacks;
    }
}
