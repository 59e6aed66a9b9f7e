/*
 * A plain holder that Gson fills. Because the fields are primitives, an omitted field reads as
 * false or 0, so callers cannot tell a missing timeout from a zero one.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * The idle settings of a game's details (GET /api/v2/games/{code}): seconds without input before
 * the tip, seconds from the tip to quitting, and whether a portrait game keeps input detection.
 */
public class GameDetails {
    @SerializedName("no_input_detect_open")
    public boolean noInputDetectOpen;

    @SerializedName("idle_tip_seconds")
    public long idleTipSeconds;

    @SerializedName("idle_quit_seconds")
    public long idleQuitSeconds;
}
