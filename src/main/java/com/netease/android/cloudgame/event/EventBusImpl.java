/*
 * Delivers events to registered observers by reflection, with each bus tied to the thread id it
 * was built with. register scans the observer's class and its superclasses once for @Subscribe
 * methods and caches a map from parameter type to method in static tables that every bus shares.
 * post copies the observer list, looks up each observer's handler for the event's exact class,
 * invokes it and collects the return values. register, unregister and post throw
 * IllegalThreadStateException on any other thread.
 */
package com.netease.android.cloudgame.event;

import android.text.TextUtils;

import com.netease.cloudgame.tv.support.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EventBusImpl implements EventBus {
    /**
     * Maps each observer class to a table of event parameter type and handler method. Only
     * findSubscriberMethods fills it and nothing clears it, so each class is scanned once across
     * all buses.
     */
    private static final HashMap<Class, Map<Class, Method>> methodCache = new HashMap<>();
    /**
     * Holds the annotation of each cached handler, so post can read its value and key without
     * calling getAnnotation on every dispatch.
     */
    private static final HashMap<Method, Subscribe> subscribeAnnotations = new HashMap<>();
    private final List<Object> subscribers = new ArrayList<>();
    private final String tag;
    private final long threadId;
    private boolean destroyed;

    EventBusImpl(String tag, long threadId) {
        this.tag = tag;
        this.threadId = threadId;
    }

    /**
     * Walks from the observer's class up to Object, so a subclass's handlers are found before its
     * superclasses'. If any step throws, nothing is cached, and the next register of that class
     * scans again and fails again.
     */
    private static void findSubscriberMethods(Class<?> subscriberClass) throws EventException {
        if (methodCache.containsKey(subscriberClass)) {
            return;
        }
        Map<Class, Method> eventMethodMap = new HashMap<>();
        Class<?> fsc = subscriberClass;
        while (fsc != Object.class) {
            // A chain that ends in null leaves the class uncached, so post later skips observers
            // of that class.
            if (fsc == null) {
                // 不在{@link Object}下，不缓存
                return;
            }
            String className = fsc.getName();
            // Only these classes' own methods are skipped; the walk still goes on to their
            // superclasses.
            if (TextUtils.isEmpty(className) ||
                    className.startsWith("java.")
                    || className.startsWith("javax.")
                    || className.startsWith("android.")
                    || className.startsWith("androidx.")) {
                // 跳过黑名单中的父类
                fsc = fsc.getSuperclass();
                continue;
            }
            for (Method method : fsc.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    Class[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length != 1) {
                        throw new EventException("Observer function should contain one argument");
                    }
                    // The whole hierarchy may have only one handler per event type. If a subclass
                    // and its superclass both annotate a method taking String, this throws once
                    // the superclass is reached.
                    if (eventMethodMap.containsKey(parameterTypes[0])) {
                        // 方法已经存在
                        throw new EventException("Event type " + parameterTypes[0].getSimpleName() + " has already been setDelegate!");
                    }
                    eventMethodMap.put(parameterTypes[0], method);
                    subscribeAnnotations.put(method, method.getAnnotation(Subscribe.class));
                }
            }
            fsc = fsc.getSuperclass();
        }
        methodCache.put(subscriberClass, eventMethodMap);
    }

    @Override
    public void register(Object observer) throws EventException, IllegalThreadStateException {
        if (destroyed) {
            return;
        }
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("setDelegate was called in wrong thread");
        }
        // A second register call for the same observer is ignored; contains compares with equals.
        if (subscribers.contains(observer)) {
            return;
        }
        // The scan runs before the add, so an observer with invalid handlers is never registered.
        findSubscriberMethods(observer.getClass());
        subscribers.add(observer);
    }

    @Override
    public void unregister(Object observer) throws IllegalThreadStateException {
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("unregister was called in wrong thread");
        }
        // Removes the first equal entry; an observer that was never registered is ignored.
        subscribers.remove(observer);
    }

    @Override
    public <T> List<EventResult<T>> post(final T event) {
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("post was called in wrong thread");
        }
        if (destroyed) {
            return new ArrayList<>();
        }
        // Handlers are matched on this exact runtime class, so a handler that takes a supertype of
        // the event is not called. A null event throws NullPointerException here.
        Class<?> eventClass = event.getClass();
        // Gives the post log and each callback log the same number so they can be matched.
        long uuid = System.nanoTime();
        if (EventBusFactory.debug) {
            String msg = String.format(Locale.US, ">>>post[%s][%d][event]%s", eventClass.getSimpleName(), uuid, event);
            Logger.info(tag, msg);
        }
        // Dispatch runs over a copy, so handlers may register or unregister during the post.
        // Observers added now miss this event, and observers removed by an earlier handler still
        // receive it.
        ArrayList<Object> observers = new ArrayList<>(subscribers);
        List<EventResult<T>> eventResults = new ArrayList<>();
        for (Object observer : observers) {
            Map<Class, Method> eventMethodMap = methodCache.get(observer.getClass());
            if (eventMethodMap == null || !eventMethodMap.containsKey(eventClass)) {
                continue;
            }
            Method method = eventMethodMap.get(eventClass);
            if (method == null) {
                continue;
            }
            try {
                Subscribe subscribe = subscribeAnnotations.get(method);
                if (subscribe != null) {
                    String callbackMsg = String.format(Locale.US, "<<<observer[%s@%s][%d][subscriber]%s", eventClass.getSimpleName(), observer.getClass().getSimpleName(), uuid, subscribe.value());
                    if (EventBusFactory.debug) {
                        Logger.info(tag, callbackMsg);
                    }
                }
                // Allows private and package-private handlers to be invoked.
                method.setAccessible(true);
                if (subscribe != null) {
                    // Adds one result per invoked handler, and a void handler gives a null result.
                    // For example, with three observers of which one handles this event type, the
                    // list holds one entry.
                    eventResults.add(new EventResult<>(event, observer, subscribe.key(), method.invoke(observer, event)));
                }
            } catch (Throwable t) {
                Logger.error(tag, t);
                if (EventBusFactory.debug) {
                    throw new IllegalStateException(t);
                }
            }
        }
        return eventResults;
    }
}
