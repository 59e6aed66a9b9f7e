/*
 * The binder interface of the push service. RemoteServiceStub is the base the service extends, and
 * its asBinder returns the stub itself, so the object handed to clients is the implementation.
 */
package com.netease.android.cloudgame.enhance.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * What a client bound to the push service can do: listen to its messages, start it with an
 * account, stop it and send on its connection.
 */
public interface RemoteService extends IInterface {
    void register(PushCallback callback);

    void unregister(PushCallback callback);

    void start(String url, String uid, String token);

    void stop();

    void send(String message);

    int getPid();

    /**
     * The binder the push service hands to the clients that bind to it.
     */
    abstract class RemoteServiceStub extends Binder implements RemoteService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
