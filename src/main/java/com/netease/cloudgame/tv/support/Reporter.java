package com.netease.cloudgame.tv.support;

import com.quavino.gaming.hex.MessagePriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The report executor (ReporterImpl, handed out by NApiHelper.getExecutor). Implementations supply
 * the ten operations; the default methods are the call forms of the play code over them.
 */
public interface Reporter {

    boolean isIdle();

    void reportError(int code, Map<String, ?> params);

    void reportWithParams(String action, Map<String, ?> params);

    void reloadAccount();

    void reportAction(String action);

    void reportEvent(MessagePriority priority, String action, Map<String, ?> params);

    void reportKeyValues(String action, String... args);

    void reportPlayingState(ArrayList<HashMap<String, Object>> state);

    void start();

    /** A value sent with every later event, such as the input device in use. */
    void setValue(String key, Object value);

    default void report(int code, Map<String, ?> params) {
        reportError(code, params);
    }

    default void reportCode(int code, Map<String, ?> params) {
        reportError(code, params);
    }

    default void reportEvent(int code, Map<String, ?> params) {
        reportError(code, params);
    }

    default void report(String action, String... args) {
        reportKeyValues(action, args);
    }

    default void reportEvent(String action, Map<String, ?> params) {
        reportWithParams(action, params);
    }

    default void trackEvent(String action) {
        reportAction(action);
    }

    default void report(ArrayList<HashMap<String, Object>> state) {
        reportPlayingState(state);
    }

    default void refresh() {
        reloadAccount();
    }
}
