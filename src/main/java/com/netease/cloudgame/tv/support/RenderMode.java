/*
 * Fixed set of four render modes, with DEFAULT_RENDER declared first.
 */
package com.netease.cloudgame.tv.support;

public enum RenderMode {
    DEFAULT_RENDER, DIRECT_RENDER, SUPPER_RESOLUTION_RENDER, TEXTURE_RENDER
}
