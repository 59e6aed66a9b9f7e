/*
 * Counts discarded events per discard reason and Sentry data category. The constructor creates a
 * zeroed counter for every reason and category pair, increment adds to a matching counter, and
 * drainDiscardedEvents reads and resets each counter, returning only the nonzero ones. The map
 * never changes after construction and each counter is an AtomicLong, so increments and drains
 * need no lock.
 */
package com.netease.cloudgame.tv.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import io.sentry.DataCategory;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
final class ClientReportAggregator implements ReportCollector {
  private final Map<ReportKey, AtomicLong> counters;

  public ClientReportAggregator() {
    Map map = new ConcurrentHashMap();
    DiscardReason[] reasons = DiscardReason.values();
    int reasonCount = reasons.length;

    for(int i = 0; i < reasonCount; ++i) {
      DiscardReason reason = reasons[i];
      DataCategory[] categories = DataCategory.values();
      int categoryCount = categories.length;

      for(int j = 0; j < categoryCount; ++j) {
        DataCategory category = categories[j];
        map.put(new ReportKey(reason.getReason(), category.getCategory()), new AtomicLong(0L));
      }
    }

    this.counters = Collections.unmodifiableMap(map);
  }

  @Override
  public void increment(ReportKey reportKey, Long quantity) {
    AtomicLong counter = (AtomicLong)this.counters.get(reportKey);
    // A key not created in the constructor has no counter, and its quantity is dropped.
    if (counter != null) {
      counter.addAndGet(quantity);
    }

  }

  @Override
  public List<DiscardedEvent> drainDiscardedEvents() {
    List events = new ArrayList();
    Iterator iterator = this.counters.entrySet().iterator();

    while(iterator.hasNext()) {
      Entry entry = (Entry)iterator.next();
      // getAndSet(0) reads and resets in one step, so an increment racing the drain counts in this
      // batch or the next, never both.
      Long quantity = ((AtomicLong)entry.getValue()).getAndSet(0L);
      if (quantity > 0L) {
        events.add(new DiscardedEvent(((ReportKey)entry.getKey()).getReason(), ((ReportKey)entry.getKey()).getCategory(), quantity));
      }
    }

    return events;
  }
}
