/*
 * Declares a factory that builds a Sentry transport from the Sentry options and request details.
 */
package com.netease.cloudgame.tv.support;

public interface TransportFactory {
  io.sentry.transport.ITransport createTransport(
      io.sentry.SentryOptions options, io.sentry.RequestDetails transportSettings);
}
