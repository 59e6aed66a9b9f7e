/*
 * Gson-mapped media server entry with address, region, load and test URLs.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

public class MediaServerModel extends Model {

    @SerializedName("ip")
    public String ip;
    @SerializedName("port")
    public int port;
    /**
     * The JSON name key lands in regionName, which is separate from the region key below.
     */
    @SerializedName("name")
    public String regionName;
    @SerializedName("region")
    public String region;
    @SerializedName("load")
    public int load;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("ping_url")
    public String pingUrl;
    @SerializedName("speed_url")
    public String speedUrl;
    /**
     * Mapped through SerializedName because private is a Java keyword and cannot be used as a
     * field name.
     */
    @SerializedName("private")
    public boolean isPrivateRegion;
}
