/*
 * Wraps another SSL socket factory so that each SSL socket it creates has TLS 1.2 as its only
 * enabled protocol. Every createSocket overload delegates first and then passes the result through
 * one helper. Cipher suite queries go straight to the delegate.
 */
package com.netease.cloudgame.tv.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {
  /**
   * The array has a single entry, so any other protocol versions the delegate enabled are turned
   * off.
   */
  private static final String[] tlsProtocols = {"TLSv1.2"};

  final SSLSocketFactory delegate;

  public Tls12SocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  private Socket enableTls12(Socket socket) {
    // Non-SSL sockets are returned untouched. setEnabledProtocols replaces the whole enabled list
    // rather than adding to it.
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(tlsProtocols);
    }

    return socket;
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    // This layered overload wraps the existing socket s; autoClose decides whether closing the
    // returned socket also closes s.
    return enableTls12(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public String[] getDefaultCipherSuites() {
    // Cipher suite choices stay with the delegate; only the protocol list is narrowed.
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost,
      int localPort) throws IOException, UnknownHostException {
    return enableTls12(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
      int localPort) throws IOException {
    return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
  }

}
