/*
 * Creates named threads for the pools, numbering them from 1 within each factory (prefix1,
 * prefix2, and so on). Before running its task, each thread tags its network traffic with
 * TrafficStats. The tag is chosen by looking up the exact prefix in a fixed map, so different
 * pools can be told apart in traffic statistics.
 */
package com.alibaba.wxlib.thread.threadpool;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class WXThreadFactory implements ThreadFactory {

    public static final String WX_MTOP_THREADPOOL = "wx-mtop-threadpool";
    public static final String WXSDK_HTTPTHREAD = "wxsdk-httpthread-";
    public static final String WXSDK_THREADPOOLMGR = "wxsdk-threadpoolMgr-";
    public static final String WXSDK_ASYNC_ = "wxsdk-async-";

    /**
     * Only these four exact prefix strings get their own tag; any other prefix falls back to a
     * shared value.
     */
    private static Map<String, Integer> sPrefixTagMap = new HashMap<String, Integer>();

    static {
        sPrefixTagMap.put(WXSDK_THREADPOOLMGR, 1);
        sPrefixTagMap.put(WXSDK_HTTPTHREAD, 2);
        sPrefixTagMap.put(WXSDK_ASYNC_, 3);
        sPrefixTagMap.put(WX_MTOP_THREADPOOL, 4);
    }

    /**
     * AtomicLong keeps the numbers unique when several pool threads are created at the same time.
     */
    private final AtomicLong threadNumber = new AtomicLong(1);

    private String threadNamePrefix;

    WXThreadFactory(String namePrefix) {
        threadNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadNamePrefix + threadNumber.getAndIncrement()) {
            @Override
            public void run() {
                try {
                    // tag network traffic of this thread by its name prefix
                    Integer prefixTag = sPrefixTagMap.get(threadNamePrefix);
                    if (prefixTag != null) {
                        // A known prefix adds its offset of 1 to 4 to the base, so
                        // WXSDK_HTTPTHREAD gives base + 2. The fallback equals base + 4, the same
                        // tag as WX_MTOP_THREADPOOL.
                        TrafficStats.setThreadStatsTag(prefixTag + 1465399808);
                    } else {
                        TrafficStats.setThreadStatsTag(1465399812);
                    }

                } catch (Throwable e) {
                    // Tagging failures are only printed, so the thread still runs its task.
                    e.printStackTrace();
                }
                try {
                    // An IllegalMonitorStateException escaping the task is swallowed and the
                    // thread ends quietly; other exceptions propagate.
                    super.run();
                } catch (IllegalMonitorStateException e) {
                    // ignored
                }
            }
        };
    }

}
