/*
 * Callback receiving one string result, annotated for worker-thread delivery.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.WorkerThread;

public interface StringCallback {

    @WorkerThread
    void onResult(String result);

}
