package com.netease.android.cloudgame.model;

import b.c.a.x.c_2;

/**
 * A media server region entry with its address and load.
 */
public class MediaServerModel extends Model {

    @c_2("ip")
    public String ip;
    @c_2("port")
    public int port;
    @c_2("name")
    public String regionName;
    @c_2("region")
    public String region;
    @c_2("load")
    public int load;
    @c_2("create_time")
    public long createTime;
    @c_2("ping_url")
    public String pingUrl;
    @c_2("speed_url")
    public String speedUrl;
    /**
     * Maps the JSON key "private", a reserved word in Java.
     */
    @c_2("private")
    public boolean isPrivateRegion;
}
