package com.netease.cloudgame.tv.support;

/**
 * The cloud device of a running session as its view hands it out (getCloudDevice): clipboard and
 * saved-picture notices reach it through CloudDeviceHelper.
 */
public interface CloudDevice {
    void addListener(CloudDeviceCallback callback);

    void removeListener(CloudDeviceCallback callback);
}
