/*
 * Keeps a bounded history of input as text lines. record and onServerCmd tag each entry as local
 * or server, and the synchronized add stamps it with wall-clock time and evicts the oldest entry
 * once CAPACITY is reached.
 */
package com.netease.cloudgame.tv.support;

import android.view.InputEvent;

import com.quavino.gaming.hex.GameRuntime;

import java.util.ArrayDeque;

/**
 * One record of a stream's input: the local key and motion events and the server's input commands,
 * in the order they came, the latest {@link #CAPACITY} kept.
 */
public class InputRecorder {
    public static final int CAPACITY = 200;

    private final GameRuntime runtime;
    private final ArrayDeque<String> records = new ArrayDeque<>();

    public InputRecorder(GameRuntime runtime) {
        this.runtime = runtime;
    }

    public void record(InputEvent event) {
        // The event is stored through its toString, so each line holds what that printed at the
        // moment of recording.
        add("local " + event);
    }

    public void onServerCmd(String cmd) {
        add("server " + cmd);
    }

    private synchronized void add(String line) {
        // Removing before adding keeps the deque at CAPACITY: the 201st line drops the first.
        if (records.size() == CAPACITY) {
            records.removeFirst();
        }
        records.addLast(System.currentTimeMillis() + " " + line);
    }
}
