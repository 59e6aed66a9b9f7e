/*
 * Static bridges from a view or context to the video session that the app components resolve for
 * it. Each method forwards to the session's delegate, device controller or cloud device listener,
 * and does nothing when no session is found or the object has another type. invokeDelegate is the
 * exception: with no session or delegate, it reports true to the callback.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

public final class CloudDeviceHelper {
    public static void invokeDelegate(View view, String event, BooleanCallback callback) {
        VideoSession session = AppConfig.getInstance().getComponents().findOverlayByView(view);
        if (session != null && session.getDelegate() != null) {
            session.getDelegate().onPlayerInfo(event, callback);
        } else {
            // Without a session or delegate the callback still gets a result, true, so callers
            // waiting on it are not left hanging.
            callback.onResult(true);
        }
    }

    public static void resetDevice(@Nullable Context context) {
        VideoSession session = AppConfig.getInstance().getComponents().findOverlay(context);
        StateListener device = null;
        if (session != null) {
            device = session.getDevice();
        }
        // Only a DeviceController can be reset; other device types are ignored.
        if (device instanceof DeviceController) {
            ((DeviceController) device).reset();
        }
    }

    public static void notifyClipboard(@Nullable View view, String text) {
        VideoSession session = AppConfig.getInstance().getComponents().findOverlayByView(view);
        CloudDevice cloudDevice = null;
        if (session != null) {
            cloudDevice = session.getCloudDevice();
        }
        // Notifies only when the session's cloud device is a CloudDeviceListener; the text then
        // goes to each of its registered callbacks.
        if (cloudDevice instanceof CloudDeviceListener) {
            ((CloudDeviceListener) cloudDevice).notifyClipboardChange(text);
        }
    }

    public static void notifyPictureSaved(@Nullable View view, int code, String url) {
        VideoSession session = AppConfig.getInstance().getComponents().findOverlayByView(view);
        CloudDevice cloudDevice = null;
        if (session != null) {
            cloudDevice = session.getCloudDevice();
        }
        if (cloudDevice instanceof CloudDeviceListener) {
            ((CloudDeviceListener) cloudDevice).notifyPictureSaved(code, url);
        }
    }

    public static void stopDevice(@Nullable View view) {
        VideoSession session = AppConfig.getInstance().getComponents().findOverlayByView(view);
        StateListener device = null;
        if (session != null) {
            device = session.getDevice();
        }
        // Stops the device only when it is a DeviceController, the same check as in resetDevice.
        if (device instanceof DeviceController) {
            ((DeviceController) device).stop();
        }
    }
}
