/*
 * A Gson-mapped session reply holding a token, a user id, an encrypt string, a debug flag and the
 * list of games currently being played.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSessionResponse extends BaseDataModel {
    @SerializedName("token")
    public String token;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("encrypt")
    public String encrypt;

    @SerializedName("debug")
    public boolean debug;

    @SerializedName("games_playing")
    public List<PlayingGame> gamesPlaying;


}
