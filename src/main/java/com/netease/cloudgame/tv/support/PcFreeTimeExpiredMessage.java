package com.netease.cloudgame.tv.support;

/**
 * Push "pc_free_time_last_week_expired": last week's free PC time has expired.
 * It carries only the raw message.
 */
public class PcFreeTimeExpiredMessage extends PushMessage {
}
