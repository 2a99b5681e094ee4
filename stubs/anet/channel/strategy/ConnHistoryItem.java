/*
 * Stand-in for the network channel SDK (anet): the last connection results of one address, newest
 * last, at most eight.
 */
package anet.channel.strategy;

import java.util.ArrayDeque;

public class ConnHistoryItem {
    private static final int MAX = 8;
    private final ArrayDeque<Boolean> results = new ArrayDeque<Boolean>();

    public synchronized void update(boolean success) {
        if (results.size() == MAX) {
            results.removeFirst();
        }
        results.addLast(success);
    }

    /** Whether the newest result was a failure. */
    public synchronized boolean latestFail() {
        return !results.isEmpty() && !results.peekLast();
    }

    /** How many of the kept results were failures. */
    public synchronized int countFail() {
        int n = 0;
        for (Boolean r : results) {
            if (!r) {
                n++;
            }
        }
        return n;
    }
}
