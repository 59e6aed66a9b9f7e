/*
 * Gson-mapped login result holding the token, the encrypt value, the user id and the games the
 * account is playing.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginTokenModel extends Model {

    @SerializedName("token")
    public String token;
    @SerializedName("encrypt")
    public String encrypt;
    @SerializedName("user_id")
    public String userId;
    /**
     * Each list entry is parsed as a GamesPlayingModel.
     */
    @SerializedName("games_playing")
    public List<GamesPlayingModel> mPalying;
}
