/*
 * Holds plain mutable flags whose public fields can be set directly and read back through the
 * getters. A fresh instance has the stick off, focus navigation on and the focus listener off.
 */
package com.netease.cloudgame.tv.support;

/**
 * The input settings of the play screen: the remote's keys as a stick, and focus moving over the
 * virtual pads' keys (on by default on a TV).
 */
public class InputSettings {
    public boolean remoteStickEnabled = false;
    public boolean focusNavigationEnabled = true;

    public boolean isRemoteStickEnabled() {
        return remoteStickEnabled;
    }

    public boolean isFocusNavigationEnabled() {
        return focusNavigationEnabled;
    }

    /** Whether the mobile game's soft keyboard hides once its field loses the focus. */
    public boolean focusListenerEnabled = false;

    public boolean useFocusListener() {
        return focusListenerEnabled;
    }
}
