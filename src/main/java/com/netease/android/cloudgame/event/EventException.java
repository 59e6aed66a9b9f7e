/*
 * Unchecked exception thrown while registering an observer whose @Subscribe methods are invalid.
 */
package com.netease.android.cloudgame.event;

public final class EventException extends RuntimeException {
    EventException(String message) {
        super(message);
    }
}
