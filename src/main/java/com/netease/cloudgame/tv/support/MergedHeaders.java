/*
 * Merges the headers of every source, in list order, into one map sorted by key. A later source's
 * value replaces an earlier one for the same key, and sources returning null are skipped.
 */
package com.netease.cloudgame.tv.support;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@ApiStatus.Internal
public final class MergedHeaders extends GamePadInput {

  private final List<HeaderProvider2> sources;

  public MergedHeaders(
      List<HeaderProvider2> sources, SentryLogger logger) {
    super(logger);
    this.sources = sources;
  }

  @Override
  protected Map<String, String> getHeaders() {
    // TreeMap keeps keys in natural String order, so the output order does not depend on source
    // order.
    final TreeMap<String, String> result = new TreeMap<>();
    for (HeaderProvider2 provider : sources) {
      final Map<String, String> partialResult = provider.getHeaders();
      if (partialResult != null) {
        result.putAll(partialResult);
      }
    }
    return result;
  }
}
