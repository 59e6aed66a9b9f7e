/*
 * Classifies launch type and screen strings by exact, case-sensitive equality with the constants,
 * so null or any other spelling such as "PC" matches none of them. The checks build on each other:
 * isCloudPc feeds isPcGame, which feeds isSupported. isPrimaryType and isLowFps are negations of
 * those, so a null or unknown type counts as both primary and low-fps. The longer-named methods
 * only forward to the shorter ones.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

/**
 * The game types a launch names: "mobile" (a mobile game), "pc" (a PC game) and "cloud-pc" (a
 * whole cloud PC), and the portrait screen "vertical".
 */
public final class GameTypes {
    public static final String MOBILE = "mobile";
    public static final String PC = "pc";
    public static final String CLOUD_PC = "cloud-pc";

    private GameTypes() {
    }

    public static boolean isCloudPc(String type) {
        return CLOUD_PC.equals(type);
    }

    /**
     * Matches only the exact cloud PC type, whether a code or a type is passed.
     */
    public static boolean isCloudPcGame(String codeOrType) {
        return isCloudPc(codeOrType);
    }

    /** A PC game or the cloud PC: both play with the PC input. */
    public static boolean isPcGame(String type) {
        return PC.equals(type) || isCloudPc(type);
    }

    public static boolean isPcGameType(String type) {
        return isPcGame(type);
    }

    /** A type the native player knows. */
    public static boolean isSupported(String type) {
        return MOBILE.equals(type) || isPcGame(type);
    }

    public static boolean isSupportedGameType(String type) {
        return isSupported(type);
    }

    /** Mobile games, whose bandwidth settings are the primary ones. */
    public static boolean isPrimaryType(String type) {
        return !isPcGame(type);
    }

    public static boolean isPortrait(String screen) {
        return "vertical".equals(screen);
    }

    /** An unknown type starts at 30 fps; known ones ask for the high rate. */
    public static boolean isLowFps(String type) {
        return !isSupported(type);
    }

    /** No game to look a per-game setting up for. */
    public static boolean shouldSkip(String gameId) {
        // TextUtils.isEmpty treats null and a zero-length id alike, so both skip.
        return TextUtils.isEmpty(gameId);
    }
}
