package com.netease.cloudgame.tv.support;

/**
 * Push "drm_time_out_notify": the game's DRM time ran out; it carries only the raw message.
 */
public class DrmTimeOutMessage extends PushMessage {
}
