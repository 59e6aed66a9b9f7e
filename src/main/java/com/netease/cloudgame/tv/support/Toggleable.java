package com.netease.cloudgame.tv.support;

/**
 * An interface for a class that can be enabled or disabled.
 */
public interface Toggleable {

    /**
     * Returns true if enabled
     */
    boolean isEnabled();

    /**
     * Sets whether or not the instance is enabled.
     *
     * @param enabled true if enabled
     */
    void setEnabled(boolean enabled);

}
