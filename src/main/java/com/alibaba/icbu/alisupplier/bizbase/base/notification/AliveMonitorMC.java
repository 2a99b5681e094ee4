/*
 * Holds one process-wide timestamp that callers can set, read, or reset to -1.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.notification;

public class AliveMonitorMC {
    private static long lastKilledTimestamp;

    public static void clear() {
        // -1 is the reset value; until markKilled or clear is first called, the field holds Java's
        // default 0.
        lastKilledTimestamp = -1L;
    }

    public static long getLastKilledTimestamp() {
        return lastKilledTimestamp;
    }

    public static void markKilled(long ts) {
        lastKilledTimestamp = ts;
    }

}
