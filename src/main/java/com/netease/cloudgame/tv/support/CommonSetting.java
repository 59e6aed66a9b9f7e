/*
 * Holds the play screen's settings for one session. Stream quality is the only setting written to
 * SharedPreferences, so it outlives the session. The switches are LiveData, and the game code and
 * ratio are plain fields. release clears only the in-memory game code and ratio.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

/**
 * The play screen's settings (PlayPresenter.streamConfig): the stream quality the user picked in
 * the menu, kept for later games, and the menu's net-status and key-mapping switches, which its
 * views observe for the session.
 */
public class CommonSetting {
    private static final String PREFS = "play_common_setting";
    private static final String KEY_QUALITY = "quality";

    /**
     * Net status starts off and key mapping starts on until the menu changes them.
     */
    public final MutableLiveData<Boolean> netStatData = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> keymappingData = new MutableLiveData<>(true);

    @Nullable
    private String gameCode;
    @Nullable
    private String aspectRatio;

    /**
     * Looks the preferences file up on each call instead of keeping it, so it needs only the
     * application to exist.
     */
    private static SharedPreferences prefs() {
        return CGApp.INSTANCE.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The quality the user picked last, or null when none was picked yet. */
    @Nullable
    public String getQuality() {
        return prefs().getString(KEY_QUALITY, null);
    }

    public void setQuality(@Nullable String quality) {
        // apply writes in the background. Passing null removes the key, so the next getQuality
        // returns null again.
        prefs().edit().putString(KEY_QUALITY, quality).apply();
    }

    /** Records the game that started and the screen ratio it started with. */
    public void recordStart(@Nullable String gameCode, @Nullable String aspectRatio) {
        this.gameCode = gameCode;
        this.aspectRatio = aspectRatio;
    }

    @Nullable
    public String getGameCode() {
        return gameCode;
    }

    @Nullable
    public String getAspectRatio() {
        return aspectRatio;
    }

    /** Ends the session's state; the picked quality stays for the next game. */
    public void release() {
        gameCode = null;
        aspectRatio = null;
    }
}
