/*
 * parse builds a new instance from text, while fromJson fills this object through the superclass
 * and returns it.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 排队成功消息类
 */
public class QueueSuccessMessage extends GameLaunchInfo {
    public static QueueSuccessMessage parse(String text) {
        return JsonUtils.fromJsonClass(text, QueueSuccessMessage.class);
    }

    @Override
    public QueueSuccessMessage fromJson(@NonNull JSONObject json) {
        super.fromJson(json);
        return this;
    }
}
