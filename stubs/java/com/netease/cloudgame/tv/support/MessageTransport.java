// Stand-in for the business SDK's channel (see BusinessSdk): a message the game sends in is
// handed to the listener as it came (onDecode); released, it drops what it is given.
package com.netease.cloudgame.tv.support;

public final class MessageTransport {

    public interface GatewayListener {
        void onDecode(String protocol);

        void onEncode(String protocol);
    }

    private GatewayListener listener;
    private boolean released;

    public void setListener(GatewayListener listener) {
        this.listener = listener;
    }

    public void reset() {
        released = false;
        BusinessSdk.log("reset");
    }

    public void release() {
        released = true;
        BusinessSdk.log("release");
    }

    public void send(String message) {
        GatewayListener target = listener;
        if (released || target == null || message == null) {
            return;
        }
        target.onDecode(message);
    }
}
