/*
 * Builds client-side API services from annotated interfaces. createService returns one cached
 * dynamic proxy per interface name, and every call on it goes to invokeRequest, which parses the
 * method's annotations once into a cached MethodInfo, binds the call's arguments to a result type,
 * query parameters, path arguments and callbacks, and resolves the URL. executeCall then routes
 * the request by the ApiRequest strategy to the pending executor, the cache executor or a directly
 * submitted RequestCall. Failures anywhere in a call are logged and the proxy returns null.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceClient {
    /**
     * Direct-path request: copies the bound parameters into the inherited params map and wires the
     * callbacks; the cache reader and writer become the base class's responseParser and
     * rawResponseHandler.
     */
    public static class RequestCall<T> extends HttpRequestBase<T> {
        RequestCall(String url, String method, Type resultType, final HashMap<String, Object> params, final ApiCallback<T> responseCallback, @Nullable ErrorCallback errorCallback, @Nullable Cancellable cancelToken, @Nullable StringCallback cacheReader, @Nullable CacheWriter cacheWriter) {
            super(url, method, resultType);
            this.params.putAll(params);
            this.responseCallback = responseCallback;
            this.errorCallback = errorCallback;
            this.cancelToken = cancelToken;
            this.responseParser = cacheReader;
            this.rawResponseHandler = cacheWriter;
        }
    }

    /**
     * Per-method binding plan, built once from reflection and reused for every call of that
     * method.
     */
    private static final class MethodInfo<T> {
        private final List<Annotation> paramAnnotations;
        private final com.netease.cloudgame.tv.support.ApiRequest requestAnnotation;

        MethodInfo(Annotation[] methodAnnotations, Annotation[][] paramAnnotationsArray) {
            // Only each parameter's first annotation is kept and unannotated parameters add
            // nothing, so bindArgs, which indexes this list by argument position, needs every
            // parameter to carry its binding annotation first.
            this.paramAnnotations = new ArrayList<>(paramAnnotationsArray.length);
            for (Annotation[] annotations : paramAnnotationsArray) {
                if (annotations.length > 0) {
                    paramAnnotations.add(annotations[0]);
                }
            }
            // The method counts as an API call only when its first annotation is ApiRequest;
            // otherwise invokeRequest returns null for it.
            if (methodAnnotations.length > 0 && methodAnnotations[0] instanceof com.netease.cloudgame.tv.support.ApiRequest) {
                requestAnnotation = (com.netease.cloudgame.tv.support.ApiRequest) methodAnnotations[0];
            } else {
                requestAnnotation = null;
            }
        }

        com.netease.cloudgame.tv.support.ApiRequest getRequestAnnotation() {
            return requestAnnotation;
        }

        RequestParams<T> bindArgs(Object[] args) {
            RequestParams<T> requestParams = new RequestParams<>();
            for (int i = 0; i < args.length; ++i) {
                Object arg = args[i];
                Annotation annotation = paramAnnotations.get(i);
                // ParamMarker sets the type unconditionally, so an explicit Type argument wins
                // over one inferred from the callback, whatever the parameter order.
                if (annotation instanceof ParamMarker) {
                    if (arg instanceof Type) {
                        requestParams.resultType = (Type) arg;
                    }
                } else if (annotation instanceof NamedParam) {
                    requestParams.queryParams.put(((NamedParam) annotation).value(), arg);
                } else if (annotation instanceof PathParam) {
                    requestParams.pathArgs.add(arg);
                } else if (annotation instanceof HandlerParam) {
                    // Handler arguments are classified by runtime type in this order, so an object
                    // implementing several callback interfaces is bound only as the first one that
                    // matches.
                    if (arg instanceof ApiCallback) {
                        requestParams.resultCallback = (ApiCallback<T>) arg;
                        // Without an explicit type, take it from the callback's generic interface
                        if (requestParams.resultType == null) {
                            Type[] superTypes = requestParams.resultCallback.getClass().getGenericInterfaces();
                            // For an anonymous class implementing ApiCallback<Foo> this yields
                            // Foo; a lambda's class has no parameterized interface, so the type
                            // stays null and invokeRequest falls back to ApiResult.
                            if (superTypes.length > 0 && superTypes[0] instanceof ParameterizedType) {
                                requestParams.resultType = ((ParameterizedType) (superTypes[0])).getActualTypeArguments()[0];
                            }
                        }
                    } else if (arg instanceof ErrorCallback) {
                        requestParams.errorCallback = (ErrorCallback) arg;
                    } else if (arg instanceof StringCallback) {
                        requestParams.cacheReader = (StringCallback) arg;
                    } else if (arg instanceof CacheWriter) {
                        requestParams.cacheWriter = (CacheWriter) arg;
                    } else if (arg instanceof Cancellable) {
                        requestParams.completeCallback = (Cancellable) arg;
                    }
                }
            }
            return requestParams;
        }
    }

    private static final class RequestParams<T> {
        private Type resultType = null;
        private HashMap<String, Object> queryParams = new HashMap<>();
        private ApiCallback<T> resultCallback = null;
        private ErrorCallback errorCallback = null;
        private Cancellable completeCallback = null;
        private StringCallback cacheReader = null;
        private CacheWriter cacheWriter = null;
        private ArrayList<Object> pathArgs = new ArrayList<>();
    }

    private ConcurrentHashMap<String, Object> instances;
    /**
     * Lazily created cache of parsed methods, keyed by the reflected Method, so annotation parsing
     * happens once per method.
     */
    @Nullable
    private ConcurrentHashMap<Method, MethodInfo> methodInfos;
    private final StrategyCache cacheExecutor = new StrategyCache();
    private final PendingExecutor pendingExecutor = new PendingExecutor();

    /**
     * InvocationHandler body for every proxy method; returns the started request, or null when the
     * method lacks ApiRequest or anything throws.
     */
    @Nullable
    private HttpRequestBase invokeRequest(Object o, Method method, @Nullable Object[] args) {
        try {
            // Lock-free lookup first; the synchronized block re-checks so concurrent first calls
            // build and store a single MethodInfo per method.
            MethodInfo methodInfo = methodInfos != null ? methodInfos.get(method) : null;
            if (methodInfo == null) {
                synchronized (this) {
                    methodInfo = methodInfos != null ? methodInfos.get(method) : null;
                    if (methodInfo == null) {
                        methodInfo = new MethodInfo(method.getAnnotations(), method.getParameterAnnotations());
                        if (methodInfos == null) {
                            methodInfos = new ConcurrentHashMap<>();
                        }
                        methodInfos.put(method, methodInfo);
                    }
                }
            }
            com.netease.cloudgame.tv.support.ApiRequest request = methodInfo.getRequestAnnotation();
            if (request == null) {
                return null;
            }
            RequestParams requestParams = methodInfo.bindArgs(args);
            String url;
            // With no path arguments the annotated URL is only resolved; otherwise formatUrl fills
            // it with the path arguments in parameter order.
            if (requestParams.pathArgs.isEmpty()) {
                url = HttpClientHolder.getInstance().resolveUrl(request.url());
            } else {
                url = HttpClientHolder.getInstance().formatUrl(request.url(), requestParams.pathArgs.toArray());
            }
            // Without an explicit or inferred result type, responses are parsed as ApiResult.
            return executeCall(url,
                    request.method(),
                    requestParams.resultType == null ? ApiResult.class : requestParams.resultType,
                    requestParams.queryParams,
                    requestParams.resultCallback,
                    requestParams.errorCallback,
                    requestParams.completeCallback,
                    requestParams.cacheReader,
                    requestParams.cacheWriter,
                    request.strategy(),
                    request.expire()
            );
        } catch (Throwable e) {
            Logger.w(e);
        }
        return null;
    }

    /**
     * Strategy strings map to an index: "pending" 0, "cache" 1, "none" 2; any other string stays
     * -1 and, like "none", falls through to a directly submitted RequestCall, where expire is not
     * used.
     */
    private <T> RequestCall<T> executeCall(String url, String method, Type resultType, HashMap<String, Object> params, @Nullable ApiCallback<T> responseCallback, @Nullable ErrorCallback errorCallback, @Nullable Cancellable cancelToken, @Nullable StringCallback cacheReader, @Nullable CacheWriter cacheWriter, String cacheStrategy, int expire) {
        int index = -1;
        switch (cacheStrategy) {
            case "pending": {
                index = 0;
                break;
            }
            case "cache": {
                index = 1;
                break;
            }
            case "none": {
                index = 2;
                break;
            }
        }

        switch (index) {
            case 0: {
                // The pending and cache executors take no cache reader or writer; passing either
                // throws UnsupportedOperationException, which invokeRequest logs before returning
                // null.
                if (cacheReader != null || cacheWriter != null) {
                    throw new UnsupportedOperationException("not impl");
                }
                Callbacks.RequestCallback<T> callback = new Callbacks.RequestCallback<>(responseCallback, errorCallback, cancelToken);
                return pendingExecutor.request(url, method, resultType, params, callback, expire);
            }
            case 1: {
                if (cacheReader != null || cacheWriter != null) {
                    throw new UnsupportedOperationException("not impl");
                }
                Callbacks.RequestCallback<T> callback = new Callbacks.RequestCallback<>(responseCallback, errorCallback, cancelToken);
                return cacheExecutor.request(url, method, resultType, params, callback, expire);
            }
        }
        // Submitted before returning, so the caller receives a request that has already been
        // handed off.
        RequestCall<T> requestCall = new RequestCall<T>(url, method, resultType, params, responseCallback, errorCallback, cancelToken, cacheReader, cacheWriter);
        requestCall.submit();
        return requestCall;
    }

    /**
     * Proxies are cached by binary interface name, so repeated calls return the same instance, and
     * all of them share this client's method cache and executors.
     */
    public <T> T createService(Class<T> intfService) {

        String name = intfService.getName();
        Object proxyInstance = instances != null ? instances.get(name) : null;
        if (proxyInstance == null) {
            // Double-checked creation: the map and each proxy are built under this client's lock
            // so concurrent callers get one proxy per name.
            synchronized (this) {
                if (instances == null) {
                    instances = new ConcurrentHashMap<>();
                }
                if (instances.containsKey(name)) {
                    proxyInstance = instances.get(name);
                } else {
                    ServiceClient serviceClient = this;
                    proxyInstance = Proxy.newProxyInstance(intfService.getClassLoader(), new Class[]{intfService}, (p, method, args) -> {
                        return serviceClient.invokeRequest(p, method, args);
                    });
                    instances.put(name, proxyInstance);
                }
            }
        }
        return (T) proxyInstance;
    }
}
