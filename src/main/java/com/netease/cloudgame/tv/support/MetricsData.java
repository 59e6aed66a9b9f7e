/*
 * Holds a unit string, a collection of metric values and a map of extra fields, and writes them
 * out or reads them back. serialize passes unit, values and then each extra entry under its own
 * key. The nested Deserializer does the reverse, routing every name other than unit and values
 * into the extra map.
 */
package com.netease.cloudgame.tv.support;

import io.sentry.i0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.ApiStatus;

/**
 * Metric values with their unit; unknown JSON fields are kept as extra data.
 */
@ApiStatus.Internal
public final class MetricsData implements io.sentry.s0 {
  private String unit;
  private Collection<MetricValue> values;
  private Map<String, Object> extra;

  /**
   * Defaults unit to "unknown" and values to an empty list, which the deserializer keeps when
   * those fields are absent or null.
   */
  public MetricsData() {
    this("unknown", new ArrayList<MetricValue>());
  }

  public MetricsData(String unit, Collection<MetricValue> values) {
    this.unit = unit;
    this.values = values;
  }

  public void setExtra(Map<String, Object> extra) {
    this.extra = extra;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MetricsData that = (MetricsData) o;
    // Values are copied into ArrayLists so collections of different types compare by elements in
    // iteration order; extra may be null on either side.
    return ObjectUtils.equals(extra, that.extra)
        && unit.equals(that.unit)
        && new ArrayList<>(values).equals(new ArrayList<>(that.values));
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hash(extra, unit, values);
  }

  @Override
  public void serialize(io.sentry.q0 writer, SentryLogger logger) throws IOException {
    writer.e();
    writer.y("unit").z(logger, unit);
    writer.y("values").z(logger, values);

    // A null extra adds no further keys.
    if (extra != null) {
      for (String key : extra.keySet()) {
        Object value = extra.get(key);
        writer.y(key);
        writer.z(logger, value);
      }
    }
    writer.i();
  }

  public static final class Deserializer implements i0<MetricsData> {
    @Override
    public MetricsData a(io.sentry.o0 reader, SentryLogger logger) throws Exception {
      reader.c();
      MetricsData obj = new MetricsData();
      // Stays null until the first unrecognised name, so a payload with only unit and values
      // leaves extra null.
      ConcurrentHashMap<String, Object> unknown = null;
      while (reader.x() == JsonToken.NAME) {
        String name = reader.r();
        switch (name) {
          case "unit":
            String unit = reader.T();
            if (unit != null) {
              obj.unit = unit;
            }
            break;
          case "values":
            List<MetricValue> metricsValues =
                reader.O(logger, new MetricValue.Deserializer());
            if (metricsValues != null) {
              obj.values = metricsValues;
            }
            break;
          default:
            if (unknown == null) {
              unknown = new ConcurrentHashMap<>();
            }
            reader.V(logger, unknown, name);
            break;
        }
      }
      obj.setExtra(unknown);
      reader.i();
      return obj;
    }
  }
}
