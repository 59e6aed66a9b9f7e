package com.netease.cloudgame.tv.support;

public interface RequestFactory {
    /**
     * Builds a HitTarget for a request at point (x, y) with the given hit type.
     */
    HitTarget buildRequest(Object request, float x, float y, HitTarget.HitType type);

}
