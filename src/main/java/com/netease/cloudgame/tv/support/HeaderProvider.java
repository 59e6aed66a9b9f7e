/*
 * Supplies request headers; DEFAULT is built once, when the interface initialises, from a
 * LazyHeaders builder with nothing added.
 */
package com.netease.cloudgame.tv.support;

import java.util.Collections;
import java.util.Map;

public interface HeaderProvider {
  HeaderProvider DEFAULT = createDefault();

  Map<String, String> getHeaders();

  static HeaderProvider createDefault() {
    HeaderProvider empty = new HeaderProvider()
    {
      @Override
      public Map<String, String> getHeaders()
      {
        return Collections.emptyMap();
      }
    };

    return new LazyHeaders.Builder().build();

  }
}
