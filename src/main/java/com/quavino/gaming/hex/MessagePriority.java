/*
 * Declares two message priority levels, NORMAL and URGENT.
 */
package com.quavino.gaming.hex;

public enum MessagePriority {
    NORMAL,
    URGENT,
}
