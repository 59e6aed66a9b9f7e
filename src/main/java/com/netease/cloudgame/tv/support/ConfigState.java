package com.netease.cloudgame.tv.support;

//配置状态
class ConfigState
{
    /**
     * Plain mutable holder with public fields and no validation.
     */
    public int version = 82;//版本号
    //是否启用
    public boolean enabled = false;
    //数量
    public int count = 0;
    //时间戳
    public long timestamp = 0;
}
