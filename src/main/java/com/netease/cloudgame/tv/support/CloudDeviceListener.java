/*
 * Keeps a list of callbacks and sends clipboard and picture-saved events to each of them in order
 * of registration. Adding and removing go through a synchronized list, while notifying holds this
 * object's lock during the loop.
 */
package com.netease.cloudgame.tv.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudDeviceListener implements CloudDevice {

    private final List<CloudDeviceCallback> listeners = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void addListener(CloudDeviceCallback callback) {
        listeners.add(callback);
    }

    @Override
    public void removeListener(CloudDeviceCallback callback) {
        listeners.remove(callback);
    }

    public void notifyClipboardChange(String text) {
        Logger.info("CloudDevice", "notifyClipboardChange text:" + text);
        synchronized (this) {
            for (CloudDeviceCallback callback : listeners) {
                try {
                    // Each failing callback is logged and the loop goes on, so the others are
                    // still notified.
                    callback.onClipboardChange(text);
                } catch (Exception e) {
                    Logger.warn(e);
                }
            }
        }
    }

    public void notifyPictureSaved(int code, String filePath) {
        Logger.info("CloudDevice", "notifyPictureSaved code:" + code + ",url:" + filePath);
        synchronized (this) {
            for (CloudDeviceCallback callback : listeners) {
                // Exceptions are not caught here: one failing callback ends the loop and skips the
                // rest, and the exception reaches the caller.
                callback.onPictureSaved(code, filePath);
            }
        }
    }
}
