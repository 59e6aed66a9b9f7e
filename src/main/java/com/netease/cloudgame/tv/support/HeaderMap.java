/*
 * Holds headers in a TreeMap ordered by String.CASE_INSENSITIVE_ORDER, so "Content-Type" and
 * "content-type" are one entry and names iterate in case-insensitive order. Nothing in this class
 * assigns body, so getBody returns null.
 */
package com.netease.cloudgame.tv.support;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * HTTP请求头和响应头包装类
 */
public class HeaderMap implements HeaderAccess {
    private byte[] body;
    private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER); // Key is case-insensitive

    @Override
    public boolean hasHeader(String key) {
        return headers.containsKey(key);
    }

    @Override
    public Iterator<String> headerNames() {
        Set<String> set = Collections.unmodifiableSet(headers.keySet());
        return set.iterator();
    }

    @Override
    public void setHeader(String key, String value) {
        // Setting a key again in another case replaces the value but keeps the key's first
        // spelling.
        headers.put(key, value);
    }

    @Override
    public String getHeader(String key) {
        String value = headers.get(key);
        // An absent header reads as "", so callers that must tell "absent" from "empty" use
        // hasHeader.
        return value == null ? "" : value;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
