/*
 * Enumerates the two virtual input modes, MOUSE and KEY_MAPPING.
 */
package com.quavino.gaming.core.input.mobile.virtual;

public enum VirtualInputMode {
    MOUSE,
    KEY_MAPPING
}
