/*
 * Keeps one shared, thread-safe map from key to running byte total. add makes a counter the first
 * time a key is seen and ignores a null key. reset drops every counter, so each key's total starts
 * again from zero.
 */
package anetwork.channel.traffic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The traffic counted so far, by key (business id and domain).
 */
public final class TrafficCounters {
    private static final Map<String, TrafficCounter> COUNTERS = new ConcurrentHashMap<String, TrafficCounter>();

    private TrafficCounters() {
    }

    public static Map<String, TrafficCounter> getCounters() {
        return COUNTERS;
    }

    public static void add(String key, long bytes) {
        if (key == null) {
            return;
        }
        TrafficCounter counter = COUNTERS.get(key);
        if (counter == null) {
            counter = new TrafficCounter();
            // Two threads can both miss the get. putIfAbsent keeps only one counter, and the
            // thread that lost adds its bytes to the kept one, so no bytes are dropped.
            TrafficCounter old = ((ConcurrentHashMap<String, TrafficCounter>) COUNTERS).putIfAbsent(key, counter);
            if (old != null) {
                counter = old;
            }
        }
        counter.add(bytes);
    }

    public static void reset() {
        COUNTERS.clear();
    }
}
