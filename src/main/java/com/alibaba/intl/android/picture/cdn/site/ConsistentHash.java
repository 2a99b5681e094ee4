/*
 * Maps a key to one of a set of domains by consistent hashing: each domain sits at twenty points
 * of a sorted ring, and a key goes to the first point at or after its hash, wrapping to the start;
 * an empty ring yields null.
 */
package com.alibaba.intl.android.picture.cdn.site;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

class ConsistentHash {

    private final int NUMBER_OF_REPLICAS = 20;
    private final SortedMap<Integer, String> circle = new TreeMap<>();

    public ConsistentHash(Collection<String> domains) {
        for (String domain : domains) {
            add(domain);
        }
    }

    private void add(String node) {
        for (int i = 0; i < NUMBER_OF_REPLICAS; i++) {
            // E.g. i = 3 hashes "9" + node + "9"; when two points collide, the later domain
            // overwrites the earlier one.
            circle.put((i * i + node.toString() + i * i).hashCode(), node);
        }
    }

    public String get(String key) {
        String result = null;
        if (circle.isEmpty()) {
            result = null;
        } else {
            int hash = key.hashCode();
            if (!circle.containsKey(hash)) {
                SortedMap<Integer, String> tailMap = circle.tailMap(hash);
                // E.g. ring keys 10, 50, 90: hash 60 gives 90, while hash 95 has an empty tail and
                // wraps to 10.
                hash = tailMap.isEmpty() ? circle.firstKey() : tailMap.firstKey();
            }
            result = circle.get(hash);
        }
        return result;
    }
}
