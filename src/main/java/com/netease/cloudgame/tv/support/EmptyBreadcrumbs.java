/*
 * A shared, stateless SpanCollection that records nothing: adding or finishing a span is ignored,
 * and iteration always yields no elements.
 */
package com.netease.cloudgame.tv.support;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A {@link SpanCollection} implementation which discards all spans.
 */
public final class EmptyBreadcrumbs implements SpanCollection {
  private static final EmptyBreadcrumbs INSTANCE = new EmptyBreadcrumbs();

  public static EmptyBreadcrumbs getInstance() {
    return INSTANCE;
  }

  /**
   * Builds a new empty list on each call, so each caller gets its own iterator.
   */
  @Override
  public Iterator<io.sentry.b2> iterator() {
    ArrayList<io.sentry.b2> emptyList = new ArrayList<>(0);
    return emptyList.iterator();
  }

  @Override
  public void addSpan(io.sentry.b2 crumb) {}

  @Override
  public void finishSpan(io.sentry.b2 span, io.sentry.r hint) {}
}
