/*
 * Builds push commands whose ids are distinct within a process. One shared AtomicLong gives each
 * constructor the next value, even across threads.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A command sent on the push connection: {"id": ..., "op": ...}. Each command gets an id of its
 * own, which the server's "result" answer carries back.
 */
public class BaseCommand {
    /**
     * Seeded from the clock, so a later run's ids start above those an earlier run handed out,
     * unless that run sent more commands than milliseconds have passed since.
     */
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public final String id;
    public final String op;

    public BaseCommand(String op) {
        this.op = op;
        this.id = String.valueOf(lastId.incrementAndGet());
    }

    @NonNull
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("op", op);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
