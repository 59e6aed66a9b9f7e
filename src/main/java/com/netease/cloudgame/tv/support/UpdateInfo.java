/*
 * Gson model of an app update notice: the new version number, whether the update is forced, the
 * file's MD5 and size, its download URL and tips text.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo extends BaseDataModel {

    // 新版本版本号
    @SerializedName("version")
    public long version;

    // 升级控制
    @SerializedName("force_update")
    public boolean forceUpdate;

    // 升级文件的md5
    @SerializedName("md5")
    public String md5;

    // 升级文件大小
    @SerializedName("size")
    public long size;

    // 升级文件的下载地址
    @SerializedName("download_url")
    public String downloadUrl;

    // 升级说明
    @SerializedName("tips")
    public String tips;

}
