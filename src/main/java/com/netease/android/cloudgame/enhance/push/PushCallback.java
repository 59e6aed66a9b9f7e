/*
 * Being an IInterface lets a callback cross process boundaries; onMessage can fail with
 * RemoteException when its receiver's process is gone.
 */
package com.netease.android.cloudgame.enhance.push;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A client of the push service, called with the text of each push message.
 */
public interface PushCallback extends IInterface {
    void onMessage(String message) throws RemoteException;
}
