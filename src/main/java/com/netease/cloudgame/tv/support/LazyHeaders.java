/*
 * Holds HTTP header names mapped to lists of HeaderValue sources and turns them into one
 * name-to-string map on the first getHeaders call. The values for a name are joined with commas,
 * empty values are skipped, and a name whose joined value is empty is dropped. The built map is
 * cached in a volatile field under double-checked locking, so concurrent first callers build it
 * only once. Builder starts from a default map that holds a User-Agent taken from the http.agent
 * system property when that property is non-empty.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LazyHeaders implements HeaderProvider {
  private final Map<String, List<HeaderValue>> headers;

  LazyHeaders(Map<String, List<HeaderValue>> headers) {
    this.headers = Collections.unmodifiableMap(headers);
  }

  @NonNull
  private String joinValues(@NonNull List<HeaderValue> factories) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0, size = factories.size(); i < size; i++) {
      HeaderValue headerFactory = factories.get(i);
      final String value = headerFactory.getValue();
      if (!TextUtils.isEmpty(value)) {
        sb.append(value);
        if (i != factories.size() - 1) {
          sb.append(',');
        }
      }
    }
    return sb.toString();
  }

  private Map<String, String> buildHeaders() {
    Map<String, String> result = new HashMap<>();
    for (Map.Entry<String, List<HeaderValue>> headerEntry : headers.entrySet()) {
      String value = joinValues(headerEntry.getValue());
      if (!TextUtils.isEmpty(value)) {
        result.put(headerEntry.getKey(), value);
      }
    }
    return result;
  }

  private volatile Map<String, String> cachedHeaders;

  @Override
  public Map<String, String> getHeaders() {
    // The first check, made without the lock, lets later calls skip locking. The second check,
    // inside synchronized, stops two threads that both saw null from building the map twice.
    if (cachedHeaders == null) {
      synchronized (this) {
        if (cachedHeaders == null) {
          cachedHeaders = Collections.unmodifiableMap(buildHeaders());
        }
      }
    }
    return cachedHeaders;
  }

  @Override
  public boolean equals(Object o) {
    // Equality and the hash use the source map, not the built strings, so two instances with equal
    // HeaderValue lists match even before either one has built its headers.
    if (o instanceof LazyHeaders) {
      LazyHeaders other = (LazyHeaders) o;
      return headers.equals(other.headers);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return headers.hashCode();
  }

  @Override
  public String toString() {
    return "LazyHeaders{"
        + "headers="
        + headers
        + '}';
  }

  static final class StringHeaderFactory implements HeaderValue {
    @NonNull
    private final String value;

    StringHeaderFactory(@NonNull String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof StringHeaderFactory) {
        StringHeaderFactory other = (StringHeaderFactory) o;
        return value.equals(other.value);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return value.hashCode();
    }

    @Override
    public String toString() {
      return "StringHeaderFactory{" + "value='" + value + '\'' + '}';
    }
  }

  public static final class Builder {
    /**
     * Computed once when Builder is first loaded. The static block below reads it, and static
     * initializers run in textual order, so this declaration must stay above that block.
     */
    private static final String userAgent = getDefaultUserAgent();
    private static final Map<String, List<HeaderValue>> defaultHeaders;

    static {
      Map<String, List<HeaderValue>> result = new HashMap<>(2);
      if (!TextUtils.isEmpty(userAgent)) {
        result.put("User-Agent", Collections.<HeaderValue>singletonList(new StringHeaderFactory(userAgent)));
      }
      defaultHeaders = Collections.unmodifiableMap(result);
    }

    private Map<String, List<HeaderValue>> headers = defaultHeaders;

    /**
     * Generates a default User-Agent string based on the default dalvik user agent represented as an
     * ASCII string.
     */
    @VisibleForTesting
    static String getDefaultUserAgent() {
      final String defaultUserAgent = System.getProperty("http.agent");

      // A null or empty property is returned unchanged, and the static block then adds no
      // User-Agent to the default map.
      if (TextUtils.isEmpty(defaultUserAgent)) {
        return defaultUserAgent;
      }

      int length = defaultUserAgent.length();
      StringBuilder sb = new StringBuilder(defaultUserAgent.length());
      for (int i = 0; i < length; i++) {
        char c = defaultUserAgent.charAt(i);
        // Control characters other than tab, plus DEL and every non-ASCII character, become '?';
        // for example "Dalvik (é)" becomes "Dalvik (?)".
        if ((c <= 0x1f && c != '\t') || c >= 0x7f) {
          sb.append('?');
        } else {
          sb.append(c);
        }
      }
      return sb.toString();
    }

    public LazyHeaders build() {
      return new LazyHeaders(headers);
    }
  }
}
