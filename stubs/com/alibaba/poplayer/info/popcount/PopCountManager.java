/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.info.popcount): a plain replacement that lets the
 * program's code run; written from what its callers use. Counts are kept in memory for the process.
 */
package com.alibaba.poplayer.info.popcount;

import java.util.HashMap;
import java.util.Map;

public class PopCountManager {
    private static final PopCountManager INSTANCE = new PopCountManager();
    private final Map<String, Integer> counts = new HashMap<>();

    public static PopCountManager instance() {
        return INSTANCE;
    }

    public synchronized void increasePopCountsFor(String uuid) {
        Integer count = counts.get(uuid);
        counts.put(uuid, count == null ? 1 : count + 1);
    }

    public synchronized int getPopCountsFor(String uuid) {
        Integer count = counts.get(uuid);
        return count == null ? 0 : count;
    }
}
