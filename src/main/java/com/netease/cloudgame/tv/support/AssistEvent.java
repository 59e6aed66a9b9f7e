/*
 * An immutable value posted once per answer. Its fields are final and set only in the constructor,
 * so every receiver, on any thread, reads the values it was built with.
 */
package com.netease.cloudgame.tv.support;

/**
 * "on_assist" on the global bus: the cloud's answer to the overlay assist's request (event 30 with
 * the target): which request (id), what it did (action) and its data, the target the game now
 * offers (empty: none).
 */
public final class AssistEvent {
    private final int id;
    private final int action;
    private final String data;

    public AssistEvent(int id, int action, String data) {
        this.id = id;
        this.action = action;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public int getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
