package com.netease.cloudgame.tv.support;

/**
 * A view that shows a game stream (GamingView is one); ViewContextRegistry finds it by its
 * context. Its members come with the play screens.
 */
public interface VideoSession {
}
