package com.netease.cloudgame.tv.support;

/**
 * Adds nothing to BaseDisplayHandler.
 */
public final class EmptyDisplayHandler extends BaseDisplayHandler {
}
