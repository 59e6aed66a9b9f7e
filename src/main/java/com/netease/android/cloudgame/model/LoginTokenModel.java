package com.netease.android.cloudgame.model;

import b.c.a.x.c_2;

import java.util.List;

public class LoginTokenModel extends Model {

    @c_2("token")
    public String token;
    @c_2("encrypt")
    public String encrypt;
    @c_2("user_id")
    public String userId;
    /**
     * Sessions still open for the user at login.
     */
    @c_2("games_playing")
    public List<GamesPlayingModel> mPalying;
}
