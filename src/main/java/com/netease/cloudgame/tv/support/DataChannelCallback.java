/*
 * Defines the callbacks one handler implements to hear from socket connections. They cover the
 * connection lifecycle, raw text and binary frames, parsed packets and responses, and hooks for
 * answering incoming requests. Every method takes the SocketConnection it concerns, so one
 * implementation can serve several connections.
 */
package com.netease.cloudgame.tv.support;

import java.nio.ByteBuffer;

public interface DataChannelCallback {

    void onText(SocketConnection conn, String text);

    void onBinaryMessage(SocketConnection conn, ByteBuffer data);

    void onOpen(SocketConnection conn);

    void onClosing(SocketConnection conn, int code, String reason, boolean remote);

    void onClosed(SocketConnection conn, int code, String reason, boolean remote);

    void onFailure(SocketConnection conn, Exception ex);

    void onRemoteClose(SocketConnection conn, int code, String reason);

    void onPacket(SocketConnection conn, PacketHeader header);

    void onReceive(SocketConnection conn, ResponseData response);

    /**
     * The request-side hooks declare CodedException, so an implementation can reject a request by
     * throwing it instead of returning normally.
     */
    void onRequest(SocketConnection conn, RequestMessage request) throws CodedException;

    void onSendPacket(SocketConnection conn, PacketHeader header);

    SessionInfo getSession(SocketConnection conn);

    ResponseBuilder handleRequest(SocketConnection conn, HeaderData header, RequestMessage message) throws CodedException;

    void handleResponse(SocketConnection conn, RequestMessage message, NamedItem data) throws CodedException;

}
