/*
 * One method per kind of notice, so an implementer must handle both.
 */
package com.netease.cloudgame.tv.support;

/**
 * Told by CloudDeviceListener when the cloud device's clipboard changes or a picture was saved.
 */
public interface CloudDeviceCallback {
    void onClipboardChange(String text);

    void onPictureSaved(int code, String filePath);
}
