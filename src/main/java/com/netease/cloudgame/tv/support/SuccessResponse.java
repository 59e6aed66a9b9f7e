/*
 * Holds the answer's single data string, which stays null when the answer carries none.
 */
package com.netease.cloudgame.tv.support;

/**
 * The API's answer that carries one value, such as the one-time code that a game's input asks for.
 */
public class SuccessResponse {
    public String data;
}
