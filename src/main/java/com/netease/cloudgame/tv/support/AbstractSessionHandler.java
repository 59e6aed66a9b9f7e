/*
 * Supplies default data channel callbacks. The request and response hooks do nothing, and
 * handleRequest answers with a new MutableStringValue on each call. Packets to send are wrapped in
 * a SessionStateFrame.
 */
package com.netease.cloudgame.tv.support;

public abstract class AbstractSessionHandler implements DataChannelCallback
{
    private SessionState sessionHandler;

    @Override
    public void onRequest(Session session, Request request) throws CodedException {

    }

    @Override
    public Response handleRequest(Session session, RequestHeader header, Request request) throws CodedException {
        return new MutableStringValue();
    }

    @Override
    public void handleResponse(Session session, Request request, NamedItem response) throws CodedException {

    }

    @Override
    public SessionState getSession(Session session) {
        // The SessionState is built on the first call and then returned for every session passed
        // in, because the session argument is not used.
        if (null == sessionHandler) {
            sessionHandler = new SessionState();
        }
        return sessionHandler;
    }

    @Override
    public void onSendPacket(Session session, Packet packet) {
        // The cast throws ClassCastException unless the packet is a SessionState.
        session.send(new SessionStateFrame((SessionState) packet));
    }

    @Override
    public void onPacket(Session session, Packet packet) {

    }
    
}
