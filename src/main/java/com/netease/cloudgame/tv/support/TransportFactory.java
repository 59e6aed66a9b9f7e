package com.netease.cloudgame.tv.support;

public interface TransportFactory {
  io.sentry.transport.m createTransport(
      io.sentry.x2 options, TransportSettings transportSettings);
}
