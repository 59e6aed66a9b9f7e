/*
 * Lists the launch stages from INIT through testing, ticket, queue and cloud PC startup, ending
 * with the two outcomes SUCCESS and FAIL.
 */
package com.netease.cloudgame.tv.support;

/**
 * The stages a launch reports to its DetectRequest.LaunchCallback, in the order they happen.
 */
public enum DetectStatus {
    INIT,
    BANDWIDTH_DETECTING,
    LATENCY_DETECTING,
    PENDING_TICKET,
    QUEUING,
    CLOUD_PC_STARTUP,
    SUCCESS,
    FAIL
}
