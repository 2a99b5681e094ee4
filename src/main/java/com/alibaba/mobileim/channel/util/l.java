package com.alibaba.mobileim.channel.util;

import java.util.concurrent.atomic.AtomicLong;

/** Gives message ids: increasing, unique within the process, and past any id of an earlier run. */
public class l {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000L);

    public static long a() {
        return LAST.incrementAndGet();
    }
}
