package com.netease.cloudgame.tv.support;

import com.quavino.gaming.hex.MessagePriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pure contract with no default methods, so every implementation must supply all nine operations,
 * including start and release.
 */
public interface Reporter {

    boolean isSupported();

    void reportEvent(int endTestRet, Map<String, ? extends Object> data);

    void sendMessage(String native_status, Map<String, ? extends Object> data);

    void release();

    void openUrl(String url);

    void navigate(MessagePriority messagePriority, String page_luanxiang, Map<String, ? extends Object> map);

    void callScript(String state, String... params);

    void updateList(ArrayList<HashMap<String, Object>> listData);

    void start();
}
