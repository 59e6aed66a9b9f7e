/*
 * Logs the user out when a pushed message is a cancellation, or an error message with code 1006;
 * all other messages are ignored.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.WorkerThread;

public class LogoutOnCancelListener implements DisconnectListener {
    @WorkerThread
    @Override
    public void onPushMessage(PushMessage cancelMessage, String reason) {
        boolean isLogoutTrigger = false;
        if (cancelMessage instanceof CancellationMessage) {
            Logger.errorAll("isLogoutTriggered by CancellationByOtherEndpoint");
            isLogoutTrigger = true;
        } else if (cancelMessage instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) cancelMessage;
            if (error.code == 1006) {
                isLogoutTrigger = true;
                Logger.errorAll("isLogoutTriggered by 1006");
            }
        }
        if (isLogoutTrigger) {
            // The callback runs on a worker thread, so the logout is posted to the main thread.
            HttpClientHolder.runOnMain(AccountInfo::logout);
        }
    }
}
