package com.netease.cloudgame.tv.support;

/**
 * The input of a session as the session hands it out (getInput): InputMode for PC games,
 * InputChannel for mobile games.
 */
public interface InputSink {
}
